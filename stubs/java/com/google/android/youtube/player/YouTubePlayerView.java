/*
 * Stand-in for the YouTube Android Player API, which no registry here serves. A player is not
 * rebuilt: initialize reports success to its listener at once, and loading a video shows that
 * video's id as text in the view, so the screen says what plays.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void loadVideo(String videoId) {
                setText("Playing YouTube video " + videoId);
            }
        }, false);
    }
}
