/*
 * Reads a url and a media type from the launching intent and makes one of two views in the layout
 * visible. For video, a VideoView gets the parsed URI and starts playing. Otherwise Picasso loads
 * the url into an ImageView, off the main thread.
 */
package com.lanmeno.kidsvideo.views.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;
import com.lanmeno.kidsvideo.R;

/**
 * Shows the photo, or plays the video, at EXTRA_URL; EXTRA_TYPE says which of the two it is.
 */
public class PhotoDetailActivity extends BaseActivity {

    /**
     * Keys and type codes that callers put into the launching intent.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_THUMBNAIL_URL = "extra_thumbnail_url";
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing EXTRA_TYPE counts as TYPE_PHOTO, and so does any value other than 2, such as 0
        // or 3.
        if (getIntent().getIntExtra(EXTRA_TYPE, TYPE_PHOTO) == TYPE_VIDEO) {
            VideoView videoView = (VideoView) findViewById(R.id.video_view);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse(url));
            // start() may be called before the video is prepared; VideoView begins playback once
            // preparation finishes.
            videoView.start();
        } else {
            ImageView photoView = (ImageView) findViewById(R.id.photo_view);
            photoView.setVisibility(View.VISIBLE);
            Picasso.with(this).load(url).into(photoView);
        }
    }
}
