/*
 * Plays one video twice over: the URI from the "path" extra is set on two VideoViews, vv1 and vv2,
 * and both start together in onCreate.
 */
package com.zalnelia.vrvideos;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.VideoView;

public class PlayerActivity extends AppCompatActivity{
Bundle bundle;
    VideoView videoView1,videoView2;
    Toolbar toolbar;
    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        bundle = getIntent().getExtras();
        // Requires extras holding a "path" string to parse.
        String video_url =bundle.getString("path");
        Uri video = Uri.parse(video_url);
        videoView1 = findViewById(R.id.vv1);
        videoView2 = findViewById(R.id.vv2);
        videoView1.setVideoURI(video);
        videoView2.setVideoURI(video);
        videoView1.start();
        videoView2.start();
    }
}
