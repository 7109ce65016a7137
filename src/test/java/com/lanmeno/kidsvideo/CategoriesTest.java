/*
 * Drives MainActivity against the test server. It waits for the first list to hold four
 * categories, checks row 1's name and the letter drawn on its initial icon, then taps that row.
 * The started intent must target CategoryPostsActivity with a Post of id 3 under "tagcategory".
 * Building that activity from the intent, the test waits for three posts and a toolbar titled with
 * the category name.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmeno.kidsvideo.model.Post;
import com.lanmeno.kidsvideo.views.activities.CategoryPostsActivity;
import com.lanmeno.kidsvideo.views.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoriesTest extends AppTestBase {

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * Draws the icon's drawable onto a 40x40 bitmap canvas and returns the first text the shadow
     * canvas recorded, which is the letter the drawable paints.
     */
    private static String letterOn(ImageView icon) {
        Drawable drawable = icon.getDrawable();
        // A drawable without bounds has zero size and draws nothing, so the bounds are set first.
        drawable.setBounds(0, 0, 40, 40);
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        drawable.draw(canvas);
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    /** the first drawer entry lists the categories; a row opens that category's posts. */
    @Test
    public void listsCategoriesAndOpensTheTappedOnesPosts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(main);
        // Server answers are delivered on the main looper, so await idles it until the four
        // categories are bound.
        await(() -> list.getAdapter().getItemCount() == 4);
        // Position 1 is the second category, named Songs, with id 3.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("Songs", ((TextView) row.itemView.findViewById(R.id.category_name)).getText().toString());
        assertEquals("S", letterOn(row.itemView.findViewById(R.id.initial_iv)));

        row.itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryPostsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, ((Post) intent.getParcelableExtra("tagcategory")).getId());

        CategoryPostsActivity posts = Robolectric.buildActivity(CategoryPostsActivity.class, intent).setup().get();
        RecyclerView postList = list(posts);
        // The null check covers the time before the list has an adapter.
        await(() -> postList.getAdapter() != null && postList.getAdapter().getItemCount() == 3);
        assertEquals("Songs", posts.getSupportActionBar().getTitle());
    }
}
