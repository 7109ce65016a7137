/*
 * Lists the posts saved as favorites and lets the user open, comment on, share or unfavorite each
 * one. onCreate creates SessionPresenter and PostAdapter. onCreateView builds the list, attaches the
 * presenter and calls start only while the adapter is empty; the presenter then answers through
 * showItems or showNoResults. Unfavoriting removes the post from application.favorites, rewrites
 * the stored "favorites" preference and drops the row. There is no paging, and the loading
 * callbacks do nothing.
 */
package com.lanmeno.kidsvideo.views.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.contract.ChannelItemsContract;
import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.presenter.SessionPresenter;
import com.lanmeno.kidsvideo.util.ScreenUtils;
import com.lanmeno.kidsvideo.util.WordPressJsonParser;
import com.lanmeno.kidsvideo.views.activities.CommentsActivity;
import com.lanmeno.kidsvideo.views.activities.MainActivity;
import com.lanmeno.kidsvideo.views.activities.PostDetailActivity;
import com.lanmeno.kidsvideo.views.adapters.PostAdapter;
import com.yayandroid.parallaxrecyclerview.ParallaxRecyclerView;

import java.util.List;

public class FavoritesFragment extends BaseFragment implements ChannelItemsContract.ChannelItemsView, PostAdapter.OnPostActionListener {


    private SessionPresenter presenter;
    private PostAdapter adapter;

    ParallaxRecyclerView recyclerView;
    TextView emptyText;
    private android.support.v7.app.AppCompatActivity activity;


    /**
     * Every position returns bigPostColspan. With 2 columns and a span of 1, each post takes half
     * a row, so two fit per row.
     */
    private RecyclerView.LayoutManager createGridLayoutManager(int columns, int bigPostColspan) {
        GridLayoutManager layoutManager = new GridLayoutManager(activity, columns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return bigPostColspan;
            }
        });
        return layoutManager;
    }

    private void initViews(View parent) {
        activity = (android.support.v7.app.AppCompatActivity) getActivity();
        emptyText = (TextView) parent.findViewById(R.id.empty_tv);
        recyclerView = (ParallaxRecyclerView) parent.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMotionEventSplittingEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Screens that ScreenUtils reports as at least 600 wide get two columns, and others get
        // one linear column.
        boolean isGrid = ScreenUtils.isScreenWidthAtLeast(600);
        recyclerView.setLayoutManager(createLayoutManager(isGrid));
        // No scroll listener is added, so items arrive only through what start triggers.
        recyclerView.setNestedScrollingEnabled(false);
    }

    private RecyclerView.LayoutManager createLayoutManager(boolean isGrid) {
        RecyclerView.LayoutManager layoutManager;
        if (isGrid)
            layoutManager = createGridLayoutManager(2, 1);
        else
            layoutManager = new LinearLayoutManager(activity);
        return layoutManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_favorites, container, false);
        if (getActivity() != null) {
            initViews(parent);
            presenter.attachView(this);
            ((MainActivity)getActivity()).appBarLayout.setExpanded(false, true);
            if (adapter.isEmpty()) {
                // start runs only on an empty adapter, so a rebuilt view keeps its rows instead of
                // asking again.
                presenter.start();
                adapter.setListener(this);

            }
        }
        return parent;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showItems(List<Post2> items) {
        // Items are appended as delivered; nothing here clears the adapter first.
        adapter.addPosts(items);
    }

    @Override
    public void showNoResults() {
        // This is the only place the empty text changes, and nothing in this class hides it again.
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SessionPresenter(getContext());
        adapter = new PostAdapter(getContext());
    }

    @Override
    public void onDestroyView() {
        // The list lets go of the adapter, while the fragment keeps it.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onPostClick(Post2 item, View view, int position) {
        Intent intent = new Intent(getContext(), PostDetailActivity.class);
        intent.putExtra("post_parse", item);
        startActivity(intent);
    }

    @Override
    public void onCommentClick(Post2 item, View view, int position) {
        // Commenting needs a stored token, as checked by isLoggedIn. Without one, only a toast
        // appears.
        if(isLoggedIn()) {
            Intent intent = new Intent(getContext(), CommentsActivity.class);
            intent.putExtra("post_parse", item);
            startActivity(intent);
        } else
            Toast.makeText(getContext(), "Login to Comment", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFavoriteClick(Post2 item, View view, int position) {
        // While the shared list is null the click does nothing. Otherwise the item leaves the list
        // and the adapter, and the stored "favorites" string is rebuilt from the whole remaining
        // list.
        if (application.favorites != null) {
            application.favorites.remove(item);
            adapter.removePost(item);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
            String favorites = new Gson().toJson(application.favorites);
            preferences.edit().putString("favorites", favorites).apply();
            adapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void onShareClick(Post2 item, View view, int position) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The share text is built by getString from share_post with the post's title, description and
        // link, and the chooser title comes from R.string.share.
        String text = getString(R.string.share_post, item.getTitle(), WordPressJsonParser.stripShortcodes(item.getExcerpt()),  item.getLink());
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
    }
}
