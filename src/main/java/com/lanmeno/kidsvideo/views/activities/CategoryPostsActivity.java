/*
 * Shows the posts of one category by reading a Post parcelled under "tagcategory" from the
 * launching intent and putting a PostsFragment built from it into the container view. The
 * toolbar's up arrow acts as the back button.
 */
package com.lanmeno.kidsvideo.views.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.model.Post;
import com.lanmeno.kidsvideo.views.fragments.PostsFragment;

public class CategoryPostsActivity extends BaseActivity {

    Post category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_posts);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With no extras, nothing is placed in the container, so the screen shows only the
        // toolbar.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            category = extras.getParcelable("tagcategory");
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, PostsFragment.newInstance(category))
                    .commit();


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
