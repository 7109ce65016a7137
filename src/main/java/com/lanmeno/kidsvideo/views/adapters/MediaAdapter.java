/*
 * Backs a paged feed of Video items in which a null entry marks a loading row (view type 2) and
 * every other entry binds as a media row (view type 1). Callers append or insert items and add or
 * remove the trailing loader with showProgress and hideProgress. Taps on the cover, the play
 * button and the favorite icon go to OnMediaActionListener with the item and its position at tap
 * time. The favorite icon and the choice between add and remove callbacks both come from the
 * application's instaFavorites collection, which this adapter only reads.
 */
package com.lanmeno.kidsvideo.views.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.application.ApplicationMain;
import com.lanmeno.kidsvideo.model.Video;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May contain null entries, each marking a loading row. Every index-based method, including
     * the view-type check, works on this list directly.
     */
    private List<Video> items;

    private OnMediaActionListener listener;

    Context context;

    /**
     * Only stored and returned for callers. Binding never reads it.
     */
    private int selectedPosition;

    /**
     * The application context must be an ApplicationMain, or the cast in the constructor throws
     * ClassCastException.
     */
    private ApplicationMain app;

    public MediaAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        app = (ApplicationMain) context.getApplicationContext();
    }

    public void setListener(OnMediaActionListener listener) {
        this.listener = listener;
    }

    /**
     * A null position appends the item and notifies the new last index. For example, with 3 items
     * the add makes 4 and index 3 is notified. A non-null position must lie between 0 and size, or
     * List.add throws IndexOutOfBoundsException.
     */
    public void insertMedia(Integer position, Video media) {
        if (position != null) {
            items.add(position, media);
        } else {
            items.add(media);
            position = getItemCount() - 1;
        }
        notifyItemInserted(position);
    }

    public void addMedia(Video media) {
        insertMedia(null, media);
    }

    public void addMedias(List<Video> mediaList) {
        items.addAll(mediaList);
        // The range starts at the old size. For example, 10 items plus 5 new ones gives size 15,
        // and 5 items are notified from index 10. If a loading row is last, the new items land
        // after it.
        notifyItemRangeInserted(items.size() - mediaList.size(), mediaList.size());
    }

    /**
     * Membership is decided by contains, so Video equality decides it. When instaFavorites is
     * null, nothing counts as a favorite.
     */
    private boolean isFavorite(Video media) {
        if (app.instaFavorites != null) {
            return app.instaFavorites.contains(media);
        }
        return false;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 2 is the loading row
        if (viewType == 2) {
            return createProgressHolder(parent);
        } else {
            return createMediaHolder(parent);
        }
    }

    private RecyclerView.ViewHolder createProgressHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_progress_bar, parent, false);
        return new ProgressViewHolder(view);
    }

    private RecyclerView.ViewHolder createMediaHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_instagram, parent, false);
        MediaViewHolder holder = new MediaViewHolder(view);
        // All three listeners are attached once per created holder and look up the item by the
        // adapter position at click time, so they follow rows that shift.
        holder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    if (listener != null)
                        listener.onMediaClick(items.get(holder.getAdapterPosition()), view, holder.getAdapterPosition());
                }
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    if (listener != null)
                        listener.onPlayClick(items.get(holder.getAdapterPosition()), view, holder.getAdapterPosition());
                }
            }
        });

        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the item is already a favorite, onFavoriteRemoved is called; otherwise
                // onFavoriteAdded is called.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    if (listener != null) {
                        if (isFavorite(items.get(position))) {
                            listener.onFavoriteRemoved(items.get(holder.getAdapterPosition()), view, holder.getAdapterPosition());
                        } else {
                            listener.onFavoriteAdded(items.get(holder.getAdapterPosition()), view, holder.getAdapterPosition());
                        }
                    }
                }
            }
        });

        return holder;
    }

    private void bindMedia(MediaViewHolder holder, int position) {
        Video media = items.get(position);
        // The icon is chosen fresh on each bind, so a recycled holder never keeps the previous
        // row's favorite state. The accent tint below is applied in both cases.
        if (isFavorite(media)) {
            holder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_filled));
        } else {
            holder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite));
        }
        holder.favoriteButton.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        // The cover address comes from getDuration. The row's spinner is hidden on both success
        // and error, so a failed load does not leave it spinning.
        Picasso.with(context)
                .load(media.getDuration())
                .fit()
                .centerCrop()
                .into(holder.coverView, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError() {
                        holder.progressBar.setVisibility(View.INVISIBLE);
                    }
                });
        // Only the description "video" shows the play button. "image" and any other value hide it,
        // and INVISIBLE keeps the button's space in the layout.
        switch (media.getDescription()) {
            case "video":
                holder.playButton.setVisibility(View.VISIBLE);
                break;
            case "image":
            default:
                holder.playButton.setVisibility(View.INVISIBLE);
                break;
        }
        // Times within a week show as a relative phrase with second resolution. Older ones show an
        // absolute date with an abbreviated month, and both forms add the time of day.
        holder.dateView.setText(DateUtils.getRelativeDateTimeString(context, media.getPublishedDate().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_MONTH));
        // The caption text is taken from getThumbnailUrl.
        holder.captionView.setText(media.getThumbnailUrl());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have no data to bind, and casting them to MediaViewHolder would fail.
        if (holder.getItemViewType() == 2) {
            return;
        }
        bindMedia((MediaViewHolder) holder, position);
    }


    @Override
    public int getItemViewType(int position) {
        // a null item stands for the loading row
        if (items.get(position) == null) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void removeAt(int position) {
        // Positions greater than the list size are ignored without any change.
        if (items.size() < position) return;
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * A loading row is appended to an empty list, or only if one is not already last.
     */
    public boolean showProgress() {
        if (items.isEmpty() || getItemViewType(items.size() - 1) != 2) {
            // Appends null, which getItemViewType maps to type 2, and notifies the new last index.
            // True means a loader was added.
            addMedia(null);
            return true;
        }
        return false;
    }

    public boolean hideProgress() {
        // A lone loading row is removed as well.
        if (items.size() > 0) {
            int i = items.size() - 1;
            // Only the last index is checked, so a loader that is not last is left in place.
            if (getItemViewType(i) == 2) {
                removeAt(i);
                return true;
            }
        }
        return false;
    }


    /**
     * Looks up the views once per inflated row so binding does not search the hierarchy again.
     */
    private static class MediaViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView captionView;
        ImageView coverView;
        ImageView favoriteButton;
        ImageButton playButton;
        ProgressBar progressBar;

        MediaViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.date);
            coverView = (ImageView) itemView.findViewById(R.id.cover_photo);
            playButton = (ImageButton) itemView.findViewById(R.id.playbutton);
            favoriteButton = (ImageView) itemView.findViewById(R.id.favorite_button);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            captionView = (TextView) itemView.findViewById(R.id.caption_tv);
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Each callback receives the item, the view that was tapped and the item's adapter position at
     * tap time.
     */
    public interface OnMediaActionListener {
        public void onMediaClick(Video media, View view, int position);

        public void onPlayClick(Video media, View view, int position);

        public void onFavoriteRemoved(Video media, View view, int position);

        public void onFavoriteAdded(Video media, View view, int position);
    }

}
