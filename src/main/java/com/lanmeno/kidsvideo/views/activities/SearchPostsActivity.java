/*
 * Runs the post search screen, where the user's query goes to the presenter and the results it
 * sends back fill the list. The keyboard's search action starts a new search: it clears the list,
 * resets paging and requests page 1, and the endless scroll listener then asks for later pages of
 * the same stored query while the adapter allows it. The presenter reports back through the view
 * callbacks, which add results, toggle the progress bar and loading row, and show the no-results
 * text. Tapping a post opens CommentsActivity with that post attached.
 */
package com.lanmeno.kidsvideo.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.contract.PlaylistVideosContract;
import com.lanmeno.kidsvideo.presenter.SearchPresenter;
import com.lanmeno.kidsvideo.views.adapters.PostsAdapter;
import com.lanmeno.kidsvideo.views.custom.EndlessScrollListener;
import com.yayandroid.parallaxrecyclerview.ParallaxRecyclerView;

import java.util.List;

public class SearchPostsActivity extends BaseActivity implements PlaylistVideosContract.PlaylistVideosView, PostsAdapter.PostClickListener {
    SearchPresenter presenter;
    PostsAdapter adapter;
    ProgressBar progressBar;
    EndlessScrollListener scrollListener;
    /**
     * Last submitted search text, already trimmed; later pages from the scroll listener reuse it,
     * so scrolling always continues the current search rather than whatever is now typed.
     */
    String query;
    EditText searchField;
    TextView noResultsView;

    private void setupSearchField() {
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; any other editor action
                // passes through untouched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        // Focus is cleared first, and the keyboard is then hidden using the window
                        // token of whatever view holds focus; if no view has focus the keyboard is
                        // left alone.
                        searchField.clearFocus();

                        View view = SearchPostsActivity.this.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) SearchPostsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        // The old results and paging are reset before asking for page 1, otherwise
                        // new results would be appended under the old ones and the listener would
                        // keep counting from an old page number.
                        adapter.clearItems();
                        resetScrollState();

                        // Surrounding spaces are dropped, so "  cats " is sent as "cats".
                        query = searchField.getText().toString().trim();
                        presenter.searchPosts(query, 1, null);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                return false;
            }
        });
    }

    private void initViews() {
        //Toolbar
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        searchField = (EditText)findViewById(R.id.search_field_et);

        noResultsView = (TextView) findViewById(R.id.no_results_tv);

        ParallaxRecyclerView recyclerView = (ParallaxRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setMotionEventSplittingEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        final LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(llm);

        scrollListener = new EndlessScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page) {
                // The scroll listener fires whenever the end is near, so the adapter decides
                // whether another page may be requested.
                if(adapter.addLoadingItem()){
                    presenter.searchPosts(query, page, null);
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onItemClick(Post2 post, View view, int position) {
        Intent intent = new Intent(this, CommentsActivity.class);
        intent.putExtra("post_parse", post);
        startActivity(intent);
    }


    //region -------------------------- Callback data methods ----------------------------------------------------------------------

    @Override
    public void showPlaylistVideos(List<Post2> videos) {

        // Any threshold other than 1 makes this delivery replace the current items, and setting it
        // to 1 makes later deliveries append.
        if (adapter.getThreshold() != 1) {
            adapter.clearItems();
            adapter.setThreshold(1);
        }

        adapter.addAll(videos);
    }

    @Override
    public void showLoading() {
        noResultsView.setVisibility(View.INVISIBLE);

        // The full-screen progress bar appears only for an empty list; when a later page loads,
        // the list is already showing results.
        if (adapter.isEmpty())
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);

        // The adapter's loading row is removed here too, so one call ends a first-page load and a
        // later-page load alike.
        adapter.removeLoadingItem();

    }

    @Override
    public void showCompleted() {
        // showLoading hides this text again when the next request starts.
        noResultsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String message) {
    }

    //endregion


    //region ------------------------- Helpers ----------------------------


    public void resetScrollState() {
        // Both the page counter and the listener's own state go back to page 1, so the next
        // onLoadMore asks for page 2 of the new query.
        scrollListener.setCurrentPage(1);
        scrollListener.reset(1, true);
    }

    //endregion


    //region---------------------- Activity Override--------------------------------------------------------------


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_posts);


        // The adapter must exist before initViews, which attaches it to the recycler view and
        // builds the scroll listener that calls it.
        presenter = new SearchPresenter(ApiClient.getInstance(this));
        adapter = new PostsAdapter(this);

        initViews();

        // The view is attached before the search field is wired up and before the first load, so
        // presenter callbacks always have a view.
        presenter.attachView(this);

        setupSearchField();


        if (adapter.isEmpty()) {

            // An empty query fills the list before the user has searched anything; the click
            // listener is set in the same branch.
            presenter.loadPosts("");
            adapter.setOnPostClickListener(this);

        }
    }

    @Override
    protected void onDestroy() {
        // Detaching first means a late presenter response cannot reach the views of a destroyed
        // activity.
        presenter.detachView();
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }

        // After the home button triggers back navigation, the item still goes on to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    //endregion



}
