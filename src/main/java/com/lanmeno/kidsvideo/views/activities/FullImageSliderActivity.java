/*
 * Shows a swipeable full-screen gallery of the images passed in the intent and hides the system
 * bars shortly after the screen appears. onCreate turns each parcelled Category in "images_list"
 * into an ImageFragment and opens the pager at "pos_key". Hiding takes two hops on one Handler:
 * onPostCreate arms delayedHideRunnable for 200 ms, and that runnable posts hideUiRunnable 300 ms
 * later. The bars therefore go away about half a second after creation.
 */
package com.lanmeno.kidsvideo.views.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.model.Category;
import com.lanmeno.kidsvideo.views.custom.HackyViewPager;
import com.lanmeno.kidsvideo.views.fragments.ImageFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FullImageSliderActivity extends BaseActivity {

    HackyViewPager viewPager;
    View contentView;

    /**
     * One handler serves both runnables, so resetHideTimer can cancel a pending delayed hide
     * before arming a new one.
     */
    private final Handler handler = new Handler();

    /**
     * In immersive sticky mode, a swipe brings the bars back only briefly; they hide again without
     * this runnable running a second time.
     */
    private final Runnable hideUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            contentView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };

    private final Runnable delayedHideRunnable = new Runnable() {
        @Override
        public void run() {
            postHideUi();
        }
    };

    /**
     * Removing first keeps at most one delayed hide pending, so a second call within the delay
     * restarts the countdown instead of queueing another hide.
     */
    private void resetHideTimer(int delayMillis) {
        handler.removeCallbacks(delayedHideRunnable);
        handler.postDelayed(delayedHideRunnable, delayMillis);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        contentView = findViewById(R.id.content_view);
    }

    private void postHideUi() {
        handler.postDelayed(hideUiRunnable, 300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_slider);
        initViews();

        if (getIntent().getExtras() != null) {
            List<Category> imagesList = getIntent().getParcelableArrayListExtra("images_list");
            // getInt returns 0 when "pos_key" is absent, so the pager then opens on the first
            // image.
            int pos = getIntent().getExtras().getInt("pos_key");

            // One fragment per image is created up front; the adapter hands them out by position.
            List<Fragment> fragments = new Vector<>();
            for (Category category : imagesList) {
                fragments.add(ImageFragment.newInstance(category));
            }

            // Passing null titles makes getPageTitle return null for every page.
            ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), fragments, null);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(pos);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Arms the hide after the create steps, when initViews has already set contentView, which
        // hideUiRunnable uses.
        resetHideTimer(200);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * FragmentStatePagerAdapter calls getItem only for positions that have no live or saved
     * fragment. The cache records the fragment the pager actually placed at each position, so
     * getItem returns that one while it exists.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;
        private List<String> titles;
        private Map<Integer, Fragment> fragmentCache;

        ImagePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            fragmentCache = new HashMap<>();
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentCache.containsKey(position) ? fragmentCache.get(position) : fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // super may hand back a fragment restored from saved state instead of the one in the
            // list, so the cache stores whichever the pager is showing.
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After the entry is dropped, a later getItem for this position falls back to the
            // prebuilt fragment in the list.
            if (fragmentCache.containsKey(position)) {
                fragmentCache.remove(position);
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (titles != null) {
                return titles.get(position);
            }

            return null;
        }
    }
}
