/*
 * Shows a list of Comment entries as playlist rows, each with a title and a parallax background
 * image loaded by Picasso. A null entry is a loading row: getItemViewType maps null to type 2 and
 * anything else to type 1, and onCreateViewHolder and onBindViewHolder both switch on that value.
 * Callers add rows with addItem, insertItem or addAll, and wrap a page load with addLoadingItem
 * and removeLoadingItem. Each mutation calls the matching notify method, so RecyclerView updates
 * only the rows that changed. Row taps go to a PlaylistClickListener set by the caller.
 */
package com.lanmeno.kidsvideo.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.model.Comment;

import java.util.ArrayList;
import java.util.List;

public class PlaylistsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for every row, including null loading entries, so its size is the item count.
     */
    private List<Comment> playlists;
    private PlaylistClickListener listener;
    private Context context;
    /**
     * Only stored and returned here; nothing in this adapter reads it.
     */
    private int threshold;

    public PlaylistsAdapter(Context context) {
        this.context = context;
        this.playlists = new ArrayList<>();
    }

    /**
     * Holder for the loading row, built from item_progress_bar; it only keeps a reference to the
     * spinner.
     */
    class ProgressViewHolder extends com.yayandroid.parallaxrecyclerview.ParallaxViewHolder {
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
     * Holder for a playlist row; the parallax base class finds the background image by the id
     * returned below.
     */
    private static class PlaylistViewHolder extends com.yayandroid.parallaxrecyclerview.ParallaxViewHolder {
        TextView title;
        ProgressBar progressBar;

        PlaylistViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_tv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }

        @Override
        public int getParallaxImageId() {
            return R.id.image_iv;
        }
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Type 2 rows are progress holders, and casting them to PlaylistViewHolder would throw
        // ClassCastException, so they are left unbound.
        if (holder.getItemViewType() == 2) return;
        bindPlaylistViewHolder((PlaylistViewHolder) holder, position);
    }

    public void addItem(Comment item) {
        insertItem(null, item);
    }

    public void setOnPlaylistClickListener(PlaylistClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null position means append. For example, with three rows insertItem(null, x) adds x at
     * index 3 and notifies index 3.
     */
    public void insertItem(Integer position, Comment item) {
        if (position != null) {
            playlists.add(position, item);
        } else {
            playlists.add(item);
            position = playlists.size() - 1;
        }
        notifyItemInserted(position);
    }

    public void addAll(List<Comment> albums) {
        playlists.addAll(albums);
        // The start index is computed after the append. With 5 rows, adding 3 gives size 8, so the
        // range starts at 8 - 3 = 5 and has count 3.
        notifyItemRangeInserted(playlists.size() - albums.size(), albums.size());
    }


    // null entries stand for the loading row (view type 2)
    @Override
    public int getItemViewType(int position) {
        return playlists.get(position) == null ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) return createProgressViewHolder(parent);
        else
            return createPlaylistViewHolder(parent);
    }


    public void clearItems() {
        playlists.clear();
        // Every row is gone, so one full refresh replaces per-row removal notices.
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void removeItem(int position) {
        if (playlists.size() < position) return;
        playlists.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Adds a trailing null loading row unless one is already last; an empty list takes one too.
     */
    public boolean addLoadingItem() {
        // For example, [a, b] becomes [a, b, null] and returns true; a second call sees null last
        // and returns false.
        if (playlists.isEmpty() || getItemViewType(playlists.size() - 1) != 2) {
            addItem(null);
            return true;
        }
        return false;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public boolean removeLoadingItem() {
        // A list holding only the loading row loses it as well.
        if (playlists.size() > 0 && getItemViewType(playlists.size() - 1) == 2) {
            // Removes the last index, which is the null loading entry.
            removeItem(playlists.size() - 1);
            return true;
        }
        return false;
    }

    public int getThreshold() {
        return threshold;
    }

    private RecyclerView.ViewHolder createProgressViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_bar, parent, false);
        return new ProgressViewHolder(v);
    }

    private void bindPlaylistViewHolder(PlaylistViewHolder holder, final int position) {
        Comment playlist = playlists.get(position);
        holder.title.setText(playlist.getTitle());
        // The spinner is hidden on both success and error, so a failed thumbnail load does not
        // leave it spinning.
        Picasso.with(context).load(playlist.getThumbnailUrl()).into(holder.getBackgroundImage(), new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError() {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }
        });
        // Called on every bind, after the load has started on the recycled holder's background
        // image.
        holder.getBackgroundImage().reuse();
    }

    public interface PlaylistClickListener {
        void onItemClick(Comment item, View v, int pos);
    }

    /**
     * One click listener is set per holder when it is created. It reads getAdapterPosition at tap
     * time, so the item it reports reflects inserts and removals made after the bind.
     */
    private RecyclerView.ViewHolder createPlaylistViewHolder(ViewGroup parent) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youtube_playlist, parent, false);
        final PlaylistViewHolder holder = new PlaylistViewHolder(v);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row being removed reports NO_POSITION, and its click is dropped.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.onItemClick(playlists.get(holder.getAdapterPosition()), v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

}
