/*
 * Shows one YouTube video's details from a Video2 parcelled under "video_parse". Picasso loads the
 * thumbnail, the title and description are set as given, and the publish time goes through
 * FormatUtils.getRelativeTime. Tapping play starts YouTubePlayerActivity with only the video id,
 * under the "video_id" key that screen reads to build its embed url. The toolbar's up arrow acts
 * as Back.
 */
package com.lanmeno.kidsvideo.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.model.Video2;
import com.lanmeno.kidsvideo.util.FormatUtils;
import com.lanmeno.kidsvideo.views.util.widgets.ytplayer.YouTubePlayerActivity;

/**
 * Shows the YouTube video passed in the "video_parse" extra; the play button opens it in
 * YouTubePlayerActivity.
 */
public class YoutubeDetailActivity extends BaseActivity {

    /**
     * Set once in onCreate and read later by the play button's listener.
     */
    Video2 video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra must be present: with no video, the getters on the following lines fail.
        video = getIntent().getParcelableExtra("video_parse");
        Picasso.with(this).load(video.getThumbnailUrl()).into((ImageView) findViewById(R.id.thumbnail));
        ((TextView) findViewById(R.id.video_title)).setText(video.getTitle());
        ((TextView) findViewById(R.id.video_date)).setText(FormatUtils.getRelativeTime(video.getPublishedAt()));
        ((TextView) findViewById(R.id.video_description)).setText(video.getDescription());

        findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YoutubeDetailActivity.this, YouTubePlayerActivity.class);
                // Only the id travels on, under the same key YouTubePlayerActivity reads.
                intent.putExtra("video_id", video.getVideoId());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow, enabled in onCreate, behaves as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
