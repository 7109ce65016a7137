/*
 * Feeds a RecyclerView with video rows and an optional loading footer, and lets each row toggle
 * its video in a favorites list stored as JSON in default shared preferences under
 * "youtube_favorites". A null entry in items marks the footer: getItemViewType maps it to type 2,
 * onCreateViewHolder builds a progress holder for it, and onBindViewHolder skips it. appendVideos
 * adds rows, and removeItem or removeLoadingFooter takes them out. Each favorite check, add or
 * remove parses the stored JSON again, and every toggle calls notifyItemChanged so the row is
 * bound again with its new icon.
 */
package com.lanmeno.kidsvideo.views.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.model.Video2;
import com.lanmeno.kidsvideo.util.FormatUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class YoutubeVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Video2> items;
    /**
     * Stays null until setListener is called; row clicks are ignored while it is null.
     */
    private YoutubeVideoAdapter.OnVideoClickListener listener;


    /**
     * Kept only for callers through getPage and setPage; nothing else in the adapter changes it.
     */
    private int page;

    public YoutubeVideoAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }





    private RecyclerView.ViewHolder createProgressViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_bar, parent, false);
        return new ProgressViewHolder(view);
    }

    /**
     * Reads the stored list, appends the video and writes the list back with apply, which saves
     * asynchronously. No duplicate check is made here; the click handler calls this only when
     * isFavorite is false. notifyItemChanged makes the row bind again, and the bind reads the
     * stored list, so the heart switches to filled.
     */
    private void addToFavorites(Video2 video, int pos) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Gson gson = new Gson();
        String json = preferences.getString("youtube_favorites", "");
        List<Video2> appVideoList = null;
        if (!json.isEmpty()) {
            Type type = new com.google.gson.reflect.TypeToken<List<Video2>>() {}.getType();
            appVideoList = gson.fromJson(json, type);
        }

        // Gson returns null for a stored JSON null, so a fresh list is used in that case as well
        // as for an empty string.
        if (appVideoList == null) {
            appVideoList = new ArrayList<>();
        }

        appVideoList.add(video);
        String updatedJson = gson.toJson(appVideoList);
        preferences.edit().putString("youtube_favorites", updatedJson).apply();
        notifyItemChanged(pos, 918);

        Toast.makeText(context.getApplicationContext(), R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
    }

    private void bindVideoViewHolder(final VideoViewHolder holder, int position) {
        Video2 video = items.get(position);
        holder.titleView.setText(video.getTitle());

        // The row's progress bar is hidden whether the thumbnail load succeeds or fails.
        Picasso.with(context)
                .load(video.getThumbnailUrl())
                .into(holder.getBackgroundImage(), new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError() {

                        holder.progressBar.setVisibility(View.INVISIBLE);
                    }
                });

        // Favorites are read from preferences on every bind, so the icon follows the stored list,
        // not any state held in the holder.
        if (isFavorite(video)) {
            holder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_filled));
        } else {
            holder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite));
        }

        // Both the filled and the outline icon get the same accent tint.
        holder.favoriteButton.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        holder.dateView.setText(FormatUtils.getRelativeTime(video.getPublishedAt()));
        holder.getBackgroundImage().reuse();

    }

    /**
     * Membership uses List.contains, so it depends on Video2.equals. An empty string or a stored
     * JSON null means not a favorite.
     */
    private boolean isFavorite(Video2 video) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Gson gson = new Gson();
        String json = preferences.getString("youtube_favorites", "");
        List<Video2> appVideoList = null;
        if (!json.isEmpty()) {
            Type type = new com.google.gson.reflect.TypeToken<List<Video2>>() {
            }.getType();
            appVideoList = gson.fromJson(json, type);
        }

        return appVideoList != null && appVideoList.contains(video);
    }

    private RecyclerView.ViewHolder createVideoViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youtube_video, parent, false);
        final YoutubeVideoAdapter.VideoViewHolder holder = new YoutubeVideoAdapter.VideoViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time rather than at bind time, because the
                // item may have moved since binding; a row being removed reports NO_POSITION.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(items.get(holder.getAdapterPosition()), v, holder.getAdapterPosition());
                }
            }
        });
        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, and the toggle direction comes from the
                // stored list, not from the icon shown. Any exception, such as a parse failure on
                // the stored JSON, is printed and the click has no effect.
                try {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        if (isFavorite(items.get(pos))) {
                            removeFromFavorites(items.get(pos), pos);
                        } else {
                            addToFavorites(items.get(pos), pos);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return holder;
    }

    /**
     * Does nothing, not even a toast, when no list is stored. List.remove(Object) drops only the
     * first equal entry, so a video stored twice is still a favorite after one removal.
     */
    private void removeFromFavorites(Video2 video, int pos) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Gson gson = new Gson();
        String json = preferences.getString("youtube_favorites", "");
        List<Video2> appVideoList = null;
        if (!json.isEmpty()) {
            Type type = new com.google.gson.reflect.TypeToken<List<Video2>>() {
            }.getType();
            appVideoList = gson.fromJson(json, type);
        }

        if (appVideoList != null) {
            appVideoList.remove(video);
            String updatedJson = gson.toJson(appVideoList);
            preferences.edit().putString("youtube_favorites", updatedJson).apply();
            notifyItemChanged(pos, 918);
            Toast.makeText(context.getApplicationContext(), R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // view type 2 is the loading footer, which needs no binding
        if (holder.getItemViewType() == 2) {
            return;
        }

        bindVideoViewHolder((VideoViewHolder) holder, position);
    }

    public void setListener(YoutubeVideoAdapter.OnVideoClickListener onClickListener) {
        listener = onClickListener;
    }


    public void appendVideos(List<Video2> videos){
        items.addAll(videos);

        // With 10 items and 5 appended, the arguments are (10, 5).
        notifyItemRangeInserted(items.size() - videos.size(), videos.size());
    }


    @Override
    public int getItemViewType(int position) {

        // a null entry stands for the loading footer
        if (items.get(position) == null) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return createProgressViewHolder(parent);
        } else {
            return createVideoViewHolder(parent);
        }
    }

    /**
     * Every row goes at once, so the whole list is invalidated; the page field is left unchanged.
     */
    public void clearVideos() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Positions at or past the end are ignored; for example, index 5 on a list of 5 returns
     * without any change.
     */
    public void removeItem(int position) {
        if (items.size() <= position) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Finds the row's views once when the holder is created, so binding only sets their content.
     */
    private static class VideoViewHolder extends com.yayandroid.parallaxrecyclerview.ParallaxViewHolder {
        TextView titleView;
        TextView dateView;
        ProgressBar progressBar;
        ImageView favoriteButton;

        VideoViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_tv);
            dateView = (TextView) itemView.findViewById(R.id.date_tv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            favoriteButton = (ImageView) itemView.findViewById(R.id.favorite_button);
        }

        @Override
        public int getParallaxImageId() {
            return R.id.image_iv;
        }
    }

    /**
     * Removes the last item only when it is the footer. With 5 items and a null at index 4, index
     * 4 is removed and true is returned. Because of the size > 1 test, a list holding only the
     * footer keeps it and returns false.
     */
    public boolean removeLoadingFooter() {
        if (items.size() > 1) {
            int position = items.size() - 1;
            if (getItemViewType(position) == 2) {
                removeItem(position);
                return true;
            }
        }

        return false;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Footer holder; it also extends the parallax holder and gives a hidden view as its parallax
     * image id.
     */
    private class ProgressViewHolder extends com.yayandroid.parallaxrecyclerview.ParallaxViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }

        @Override
        public int getParallaxImageId() {
            return R.id.hidden_parallax;
        }
    }

    /**
     * Receives the tapped video, the clicked view and the row's adapter position as read at click
     * time.
     */
    public interface OnVideoClickListener {
        void onItemClick(Video2 video, View v, int pos);
    }
}
