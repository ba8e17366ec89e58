/*
 * Holds the YouTube API key constant in a class that cannot be instantiated.
 */
package com.zalnelia.vrvideos;

public class Config {
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    private Config(){}
}
