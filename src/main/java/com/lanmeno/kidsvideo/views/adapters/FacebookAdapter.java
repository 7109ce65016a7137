package com.lanmeno.kidsvideo.views.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.application.ApplicationMain;
import com.lanmeno.kidsvideo.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a RecyclerView feed of Video items with a cover image, relative date, caption, play button
 * and favorite toggle, and reports taps through PostActionListener. A null entry is a loading row
 * of view type 2, and non-null entries are post rows of type 1. Favorite state is read at bind
 * time from ApplicationMain.instaFavorites, the list restored at startup. The adapter itself never
 * changes that list and leaves adding or removing favorites to the listener.
 */
public class FacebookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private List<Video> posts;
    private PostActionListener listener;
    private int selectedPosition;
    /**
     * The shared application object, read for instaFavorites on every bind and favorite tap.
     */
    private ApplicationMain application;

    public FacebookAdapter(Context context) {
        this.context = context;
        posts = new ArrayList<>();
        // The context's application must be an ApplicationMain, or this cast throws
        // ClassCastException.
        application = (ApplicationMain) context.getApplicationContext();
    }


    private RecyclerView.ViewHolder createProgressViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_bar, parent, false);

        return new ProgressViewHolder(view);
    }

    /**
     * Rows are recycled, so each view state is set again here: both favorite icons, both cover
     * cases and both play button states are covered. Otherwise a row could show values left over
     * from an earlier item.
     */
    private void bindPostViewHolder(final PostViewHolder holder, int position) {
        Video post = posts.get(position);
        // set favorites button
        if (isFavorite(post)) {
            holder.favoriteButton.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context,R.drawable.ic_favorite_filled));
        } else  {
            holder.favoriteButton.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context,R.drawable.ic_favorite));
        }

        // The accent tint is applied after either drawable is set, and SRC_IN keeps the icon's
        // shape but takes the accent color. The date below shows times within a week in relative
        // form with a clock time and older ones as a date, with abbreviated names and one-second
        // resolution.
        holder.favoriteButton
                .setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.colorAccent),
                        PorterDuff.Mode.SRC_IN);
        // Set created_at
        holder.dateView.setText(DateUtils.getRelativeDateTimeString(
                context,
                post.getPublishedDate().getTime(),
                DateUtils.SECOND_IN_MILLIS,
                DateUtils.WEEK_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_ALL));

        // set media
        if (post.getDuration() != null) {

            // The getDuration value is loaded as the cover image URL, and fit() makes Picasso wait
            // until the view is measured. The spinner is hidden in both the success and the error
            // callbacks, so a failed load does not leave it spinning.
            Picasso.with(context).load(post.getDuration()).fit().centerCrop().into(holder.coverView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    holder.progressView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError() {
                    holder.progressView.setVisibility(View.INVISIBLE);
                }
            });

        } else {
            holder.coverView.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.ic_placeholder));
        }
        // show the play button for videos only
        switch (post.getDescription()) {
            // Only the exact lowercase "video" shows the play button; "image" and any other value
            // hide it.
            case "video":
                holder.playButton.setVisibility(View.VISIBLE);
                break;
            case "image":
            default:
                holder.playButton.setVisibility(View.INVISIBLE);
                break;
        }
        holder.captionView.setText(post.getThumbnailUrl());
    }

    /**
     * contains compares with Video.equals, so whether a post matches a restored favorite depends
     * on how Video defines equality.
     */
    private boolean isFavorite(Video video) {

        if (application.instaFavorites !=null) {
         return  application.instaFavorites.contains(video);
        } else
            return  false;

    }

    private RecyclerView.ViewHolder createPostViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_facebook, parent, false);
        final PostViewHolder holder = new PostViewHolder(view);

        // Here and in the listeners below, the position is read at tap time. Taps are ignored when
        // the holder has no adapter position or no listener is set.
        holder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // NO_POSITION: the holder no longer maps to a position, e.g. during removal.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(posts.get(holder.getAdapterPosition()), view, holder.getAdapterPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && listener != null) {
                        listener.onPlayClick(posts.get(holder.getAdapterPosition()), view, holder.getAdapterPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Favorite state is checked at tap time, so the listener gets onRemoveFavorite for
                // an item already in instaFavorites and onAddFavorite otherwise. The icon changes
                // only when the row is bound again.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    Video video = posts.get(position);
                    if (isFavorite(posts.get(position))) {
                        listener.onRemoveFavorite(video, view, position);
                    } else {
                        listener.onAddFavorite(video, view, position);
                    }
                }
            }
        });

        return holder;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = holder.getItemViewType();
        // 2 is the loading item
        if (viewType == 2) {
            return;
        }

        // bind the view holder
        bindPostViewHolder((PostViewHolder) holder, position);
    }

    public void addPost(Video post) {
        // A null position makes insertPost append at the end.
        insertPost(null, post);
    }

    public void setOnPostClickListener(PostActionListener onPostClickListener) {
        this.listener = onPostClickListener;
    }



    /**
     * With a list of size 6 and a null position, the post goes to index 6 and that slot is
     * notified. A given position inserts there and shifts later posts down.
     */
    public void insertPost(Integer position, Video post) {
        if (position != null ){
            posts.add(position, post);
        } else {
            posts.add(post);
            position = posts.size()-1;
        }
        notifyItemInserted(position);
    }

    /**
     * Notifies from the old size, so 10 new posts after 20 existing ones cover positions 20 to 29.
     */
    public void addPosts(List<Video> newPosts) {
        int start = getItemCount();
        posts.addAll(newPosts);
        notifyItemRangeInserted(start, newPosts.size());
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    // null entries are loading items (2), the rest are posts (1)
    @Override
    public int getItemViewType(int position) {
        Video post = posts.get(position);
        return (post == null) ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 2) {
            return createProgressViewHolder(parent);
        } else  {
            return createPostViewHolder(parent);
        }

    }

    /**
     * Replaces all rows at once, with no per-item animation.
     */
    public void clear() {
        posts.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Later posts shift up by one, and notifyItemRemoved lets RecyclerView animate that shift.
     */
    public void removeAt(int position) {
        if (posts.size() < position)
            return;
        posts.remove(position);
        notifyItemRemoved(position);
    }

    public boolean addLoadingItem() {
        // An empty list takes a loading row too.
        if (posts.isEmpty() || getItemViewType(posts.size()-1) != 2) {
            addPost(null);
            return true;
        }
        return false;
    }

    /**
     * Only the last entry is examined, so a null placed elsewhere by insertPost stays.
     */
    public boolean removeLoadingItem() {
        // A loading row that is the only item is removed as well.
        if (posts.size() > 0) {
            int lastPosition = posts.size()-1;
            if (getItemViewType(lastPosition) == 2) {
                removeAt(lastPosition);
                return true;
            }
        }
        return false;
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Holds the six views of a post row, found once at creation so binding only sets values.
     */
    private static class PostViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;
        TextView captionView;
        ImageButton playButton;
        ImageView coverView;
        ProgressBar progressView;
        ImageView favoriteButton;


        PostViewHolder(View view) {
            super(view);
            dateView    = (TextView) view.findViewById(R.id.date);
            coverView   = (ImageView) view.findViewById(R.id.cover_photo);
            progressView= (ProgressBar) view.findViewById(R.id.progress_bar);
            playButton  = (ImageButton) view.findViewById(R.id.playbutton);
            favoriteButton= (ImageView) view.findViewById(R.id.favorite_button);
            captionView = (TextView) view.findViewById(R.id.caption_tv);

        }
    }

    /**
     * Each callback gets the tapped Video, the tapped view and the adapter position read at tap
     * time.
     */
    public interface PostActionListener {
        void onItemClick(Video post, View view, int position);
        void onRemoveFavorite(Video video, View view, int position);
        void onAddFavorite(Video video, View view, int position);
        void onPlayClick(Video post, View view, int position);
    }
}
