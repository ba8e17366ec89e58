/*
 * Reads the video id from the launching intent in onCreate, then passes this activity to the
 * player view as its init listener. The player calls back once with success, where the video is
 * loaded unless the player says it was restored, or with failure, where a long toast shows the
 * reason.
 */
package com.zalnelia.vrvideos;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays the YouTube video whose id arrives as the "id" extra, in the YouTube player keyed with
 * Config.YOUTUBE_API_KEY.
 */
public class YoutubePlayer extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    String video_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        video_id = getIntent().getExtras().getString("id");
        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_view);
        // video_id has to be set before this call, because the success callback reads it and may
        // arrive while initialize is still running.
        youTubePlayerView.initialize(Config.YOUTUBE_API_KEY, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player already holds its video, so the load happens only on a fresh start.
        if (!wasRestored) {
            player.loadVideo(video_id);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Toast.makeText(this, "Could not start the YouTube player: " + result, Toast.LENGTH_LONG).show();
    }
}
