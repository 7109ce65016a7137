/*
 * Checks the image gallery flow. Tapping an image in ImageSliderAdapter starts
 * FullImageSliderActivity with the whole image list and the tapped position. The slider must open
 * on that position and load each page's image. The test builds three Category images whose name is
 * the image URL on the test server. It shows them with ComponentsTest.show, taps row 1, then
 * builds the slider from the captured intent.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.lanmeno.kidsvideo.model.Category;
import com.lanmeno.kidsvideo.views.activities.FullImageSliderActivity;
import com.lanmeno.kidsvideo.views.adapters.ImageSliderAdapter;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ImageSliderTest extends AppTestBase {

    @Test
    public void tappedImageOpensSliderAtItsPosition() {
        ArrayList<Category> images = new ArrayList<>();
        for (String name : new String[]{"lullaby-for-the-moon", "the-counting-song", "sing-along-all-the-colours"}) {
            Category image = new Category();
            image.setName(SERVER + "/wp-content/uploads/2026/01/" + name + ".png");
            images.add(image);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageSliderAdapter adapter = new ImageSliderAdapter(host);
        RecyclerView list = ComponentsTest.show(host, adapter, null);
        // Images are set after the list exists, so layout runs again to bind the new rows before
        // row 1 is tapped.
        adapter.setImages(images);
        YoutubeTest.layout(host);

        list.getChildAt(1).findViewById(R.id.photo).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(FullImageSliderActivity.class.getName(), intent.getComponent().getClassName());
        // pos_key carries the adapter position of the tapped row, and -1 would mean it was
        // missing.
        assertEquals(1, intent.getIntExtra("pos_key", -1));
        assertEquals(3, intent.getParcelableArrayListExtra("images_list").size());

        FullImageSliderActivity slider = Robolectric.buildActivity(FullImageSliderActivity.class, intent).setup().get();
        ViewPager pager = slider.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        for (int position : new int[]{1, 2}) {
            // Moving to each page without animation before instantiating it makes the page's
            // fragment exist with a view whose image can be awaited.
            pager.setCurrentItem(position, false);
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
            // Each page gets its Category in the image argument, matching the list entry at that
            // position.
            assertEquals(images.get(position).getName(), ((Category) page.getArguments().getParcelable("image")).getName());
            PhotoDetailTest.awaitImage(page.getView().findViewById(R.id.image_view));
        }
    }
}
