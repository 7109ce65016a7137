package com.lanmeno.kidsvideo.views.util.widgets.ytplayer;

import android.os.Bundle;
import android.webkit.WebView;

import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.views.activities.BaseActivity;

/**
 * Plays the YouTube video named by the "video_id" extra in its embed page.
 */
public class YouTubePlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // The embed player needs JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("video_id"));
    }
}
