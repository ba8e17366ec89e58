package model;

/**
 * A row of the playlist and channel screens, which ChannelVideoAdapter binds. It holds the same
 * fields as a VideoInfo.
 */
public class ChannelVideoInfo extends VideoInfo {
}
