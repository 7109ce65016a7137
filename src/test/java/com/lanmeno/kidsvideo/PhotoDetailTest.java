/*
 * Opens PhotoDetailActivity with an intent holding a media type and a URL on the server, and
 * checks that the type decides which of the two views is visible. For a photo, the image view
 * shows and awaitImage waits for the loaded picture. For a video, the video view gets the exact
 * URL and playback is started.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lanmeno.kidsvideo.views.activities.PhotoDetailActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

public class PhotoDetailTest extends AppTestBase {

    /** Waits for Picasso to set the picture; its results come in batches 200 ms apart on the paused clock. */
    static void awaitImage(ImageView image) {
        // Each check moves the paused main looper on by 100 ms, half the batch interval, so a
        // delivered batch is seen within two checks; any drawable at all counts as loaded.
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return image.getDrawable() != null;
        });
    }

    /**
     * setup runs the activity through create, start and resume, so the views are configured by the
     * time it returns.
     */
    private PhotoDetailActivity open(int type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoDetailActivity.class)
                .putExtra(PhotoDetailActivity.EXTRA_TYPE, type)
                .putExtra(PhotoDetailActivity.EXTRA_URL, url);
        return Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
    }

    @Test
    public void photoShowsTheImage() {
        // Visibility is settled by setup, while the picture itself arrives later over the network;
        // this is why awaitImage comes after the checks.
        PhotoDetailActivity activity = open(PhotoDetailActivity.TYPE_PHOTO, SERVER + "/wp-content/stubs/fb-12.png");
        ImageView photo = activity.findViewById(R.id.photo_view);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.video_view).getVisibility());
        awaitImage(photo);
    }

    @Test
    public void videoPlaysTheUrl() {
        String url = SERVER + "/wp-content/stubs/fb-09.mp4";
        PhotoDetailActivity activity = open(PhotoDetailActivity.TYPE_VIDEO, url);
        View video = activity.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        ShadowVideoView shadow = shadowOf((android.widget.VideoView) video);
        // The shadow records the URI string the activity passed and the last playback call, so
        // START means start() was the last of those calls.
        assertEquals(url, shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(View.GONE, activity.findViewById(R.id.photo_view).getVisibility());
    }
}
