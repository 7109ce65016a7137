/*
 * Lists saved YouTube videos: every row shows a filled, tinted heart, and tapping it removes the
 * video. Removal deletes the video both from the displayed list and from the Gson JSON list stored
 * under "youtube_favorites" in default SharedPreferences, then animates the row out. Row taps go
 * to a VideoClickListener. The same listener also receives the item count each time RecyclerView
 * asks for it.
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
import com.google.gson.reflect.TypeToken;
import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.model.Video2;
import com.lanmeno.kidsvideo.util.FormatUtils;

import java.lang.reflect.Type;
import java.util.List;

public class YoutubeVideosAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference, so removeFromFavorites also shrinks the list the caller passed in.
     */
    private List<Video2> videos;
    private VideoClickListener listener;

    public YoutubeVideosAdapter(Context context, List<Video2> videos) {
        this.videos = videos;
        this.context = context;
        notifyDataSetChanged();
    }

    static class YoutubeViewHolder extends com.yayandroid.parallaxrecyclerview.ParallaxViewHolder {
        TextView title;
        TextView date;
        ProgressBar progressBar;
        ImageView favoriteButton;

        YoutubeViewHolder(View v) {
            super(v);
            this.title = (TextView) v.findViewById(R.id.title_tv);
            this.date = (TextView) v.findViewById(R.id.date_tv);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
            favoriteButton = (ImageView) v.findViewById(R.id.favorite_button);
        }

        @Override
        public int getParallaxImageId() {
            return R.id.image_iv;
        }
    }

    @Override
    public int getItemCount() {
        if (videos != null) {
            int size = videos.size();
            // This fires on every getItemCount call, and RecyclerView makes those often, so the
            // listener may receive the same size many times.
            if (listener != null) listener.onItemCountChanged(size);
            return size;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createYoutubeViewHolder(parent, viewType);
    }

    public YoutubeViewHolder createYoutubeViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youtube_video, parent, false);
        final YoutubeViewHolder holder = new YoutubeViewHolder(v);
        // Reads the position at tap time and ignores rows reporting NO_POSITION or a missing
        // listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row being removed reports NO_POSITION, and its click is dropped.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.onItemClick(videos.get(holder.getAdapterPosition()), v, holder.getAdapterPosition());
            }
        });
        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Any tap on the heart removes the video, because every row shown here is
                        // treated as a favorite.
                        removeFromFavorites(videos.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return holder;
    }

    private void removeFromFavorites(Video2 video, int position) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Gson gson = new Gson();
        // A missing key yields "", which leaves favorites null. The method then returns without
        // changing the list or showing a toast.
        String json = sharedPreferences.getString("youtube_favorites", "");
        List<Video2> favorites = null;
        if (!json.isEmpty()) {
            // The TypeToken carries the generic List<Video2> type that Gson needs to rebuild the
            // elements.
            Type type = new TypeToken<List<Video2>>() {
            }.getType();
            favorites = gson.fromJson(json, type);
        }
        if (favorites != null) {
            // The stored list holds objects rebuilt from JSON, not the shown instances, so the
            // match depends on Video2.equals.
            favorites.remove(video);
            videos.remove(video);
            String jsonNew = gson.toJson(favorites);
            sharedPreferences.edit().putString("youtube_favorites", jsonNew).apply();
            // Uses the position read when the heart was tapped, which matches the index the video
            // held in videos.
            notifyItemRemoved(position);
            Toast.makeText(context.getApplicationContext(), R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindYoutubeViewHolder((YoutubeViewHolder) holder, position);
    }

    public interface VideoClickListener {
        void onItemClick(Video2 item, View v, int pos);

        void onItemCountChanged(int size);
    }

    public void setOnVideoClickListener(VideoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Set in the constructor and used for resources, preferences, toasts and Picasso.
     */
    private Context context;

    public void bindYoutubeViewHolder(final YoutubeViewHolder holder, final int position) {
        final Video2 video = videos.get(position);
        holder.title.setText(video.getTitle());
        // Always the filled icon, with the same accent tint as the rest of the app's hearts.
        holder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_filled));
        holder.favoriteButton.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        Picasso.with(context).load(video.getThumbnailUrl()).into(holder.getBackgroundImage(), new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {

                holder.progressBar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onError() {
                holder.progressBar.setVisibility(View.INVISIBLE);

            }
        });
        // Shows the publish time as a relative string produced by FormatUtils.getRelativeTime.
        holder.date.setText(FormatUtils.getRelativeTime(video.getPublishedAt()));
        holder.getBackgroundImage().reuse();
    }

}
