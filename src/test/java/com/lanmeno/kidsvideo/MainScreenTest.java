/*
 * Drives MainActivity under Robolectric to check its navigation drawer and how it swaps fragments.
 * The first test reads the bundled menu.json asset and expects the drawer to list its first
 * group's items in order, then a favorites entry and a logout entry. The second test taps entries
 * the way NavigationView would, then checks the fragment in the container, the toolbar title, the
 * checked item and whether the search action is present. Both tests read the screen through shown.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.lanmeno.kidsvideo.views.activities.MainActivity;
import com.lanmeno.kidsvideo.views.activities.SearchPostsActivity;
import com.lanmeno.kidsvideo.views.fragments.CategoriesFragment;
import com.lanmeno.kidsvideo.views.fragments.CustomCategoryFragment;
import com.lanmeno.kidsvideo.views.fragments.FavoritesFragment;

import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainScreenTest extends AppTestBase {

    /**
     * Fragment transactions commit asynchronously on the main looper, so idling it first is what
     * makes a just-requested fragment visible here; without it the lookup could still return the
     * previous fragment.
     */
    private static Fragment shown(MainActivity main) {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void drawerListsConfiguredEntriesThenFavoritesAndLogoutAndShowsFirst() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The \A delimiter matches only at the start of input, so next() returns the whole asset
        // as one string. Only the first object's items array is compared with the drawer.
        JSONArray items = new JSONArray(new Scanner(main.getAssets().open("menu.json"), "UTF-8")
                .useDelimiter("\\A").next()).getJSONObject(0).getJSONArray("items");
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();

        // The two extra entries follow the configured ones: five configured items would give a
        // seven-item menu.
        assertEquals(items.length() + 2, menu.size());
        for (int i = 0; i < items.length(); i++)
            assertEquals(items.getJSONObject(i).getString("title"), menu.getItem(i).getTitle().toString());
        // Favorites and logout carry fixed ids, 91 then 90, rather than ids from the asset; the
        // second test taps favorites by that id.
        assertEquals(91, menu.getItem(items.length()).getItemId());
        assertEquals(main.getString(R.string.favorites), menu.getItem(items.length()).getTitle().toString());
        assertEquals(90, menu.getItem(items.length() + 1).getItemId());
        assertEquals(main.getString(R.string.logout), menu.getItem(items.length() + 1).getTitle().toString());

        // On start-up, the first configured entry is shown as a CategoriesFragment with its title
        // passed as the tagtitle argument.
        Fragment first = shown(main);
        assertTrue(first instanceof CategoriesFragment);
        assertEquals(items.getJSONObject(0).getString("title"), first.getArguments().getString("tagtitle"));
        assertTrue(menu.getItem(0).isChecked());
        assertTrue(main.getBaseContext() instanceof CalligraphyContextWrapper);
    }

    @Test
    public void tappingEntriesShowsTheirFragmentsAndSearchWhereItWorks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        Menu toolbar = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        shown(main);
        // The search action is absent for the first entry and again for favorites, but present for
        // the Cartoons entry.
        assertNull(toolbar.findItem(R.id.search_item));

        // The Cartoons entry, as NavigationView hands a tapped item to its menu.
        ((android.support.v7.view.menu.MenuBuilder) menu).performItemAction(menu.getItem(1), 0);
        // The Cartoons entry opens a CustomCategoryFragment whose tag_arguments hold the single
        // string "2", and its title becomes the action bar title.
        Fragment category = shown(main);
        assertTrue(category instanceof CustomCategoryFragment);
        Bundle arguments = category.getArguments();
        assertEquals("Cartoons", arguments.getString("tagtitle"));
        assertArrayEquals(new String[]{"2"}, arguments.getStringArray("tag_arguments"));
        assertEquals("Cartoons", main.getSupportActionBar().getTitle().toString());
        assertTrue(menu.getItem(1).isChecked());
        assertFalse(menu.getItem(0).isChecked());
        // The started intent is read back from the shadow's queue of started activities.
        toolbar.performIdentifierAction(R.id.search_item, 0);
        assertEquals(SearchPostsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Favorites is reached by its fixed id, and its screen gets the localized favorites string
        // as tagtitle.
        menu.performIdentifierAction(91, 0);
        assertTrue(shown(main) instanceof FavoritesFragment);
        assertEquals(main.getString(R.string.favorites), shown(main).getArguments().getString("tagtitle"));
        assertNull(toolbar.findItem(R.id.search_item));
    }
}
