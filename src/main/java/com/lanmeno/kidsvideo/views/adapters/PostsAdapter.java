/*
 * Shows Post2 entries as cards with a title, date, comment count, category tag, format label and
 * cover image. A null entry is a trailing loading row, with the same type 1 and type 2 scheme used
 * for layout choice and binding. The favorites list lives on the ApplicationMain instance.
 * isFavorite reads it, and every toggle rewrites it to default SharedPreferences as Gson JSON
 * under "favorites", then rebinds the row. Tapping a card opens PostDetailActivity, the share
 * button starts a chooser, the heart toggles the favorite, and the comment button and comment
 * count both go to the PostClickListener.
 */
package com.lanmeno.kidsvideo.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.lanmeno.kidsvideo.application.ApplicationMain;
import com.lanmeno.kidsvideo.model.Post2;
import com.lanmeno.kidsvideo.views.activities.PostDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class PostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Post2> items;
    private PostClickListener listener;
    /**
     * Used for resources, SharedPreferences, toasts and starting activities.
     */
    Context context;
    /**
     * Holds the favorites list that isFavorite, addToFavorites and removeFromFavorites share, so
     * every adapter using the same application sees the same list.
     */
    private ApplicationMain app;
    private int threshold;

    public PostsAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
        // The application context must be an ApplicationMain, or this cast throws
        // ClassCastException in the constructor.
        this.app = (ApplicationMain) context.getApplicationContext();
    }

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

    private static class PostViewHolder extends com.yayandroid.parallaxrecyclerview.ParallaxViewHolder {
        TextView title, date, commentCount, category, type;
        ProgressBar progressBar;
        ImageView shareButton, favoriteButton, commentButton;

        PostViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.post_title);
            date = (TextView) itemView.findViewById(R.id.post_date);
            type = (TextView) itemView.findViewById(R.id.post_type_tv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            category = (TextView) itemView.findViewById(R.id.post_category);
            commentCount = (TextView) itemView.findViewById(R.id.comment_count);
            shareButton = (ImageView) itemView.findViewById(R.id.share_button);
            favoriteButton = (ImageView) itemView.findViewById(R.id.favorite_button);
            commentButton = (ImageView) itemView.findViewById(R.id.comment_button);
        }

        @Override
        public int getParallaxImageId() {
            return R.id.cover_photo;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Loading rows use ProgressViewHolder, which the cast below would reject, so they are
        // skipped.
        if (holder.getItemViewType() == 2) return;
        bindPostViewHolder((PostViewHolder) holder, position);
    }

    public void addItem(Post2 item) {
        insertItem(null, item);
    }

    public void setOnPostClickListener(PostClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null position appends at the end, and the notice then uses the new last index, size - 1.
     */
    public void insertItem(Integer position, Post2 item) {
        if (position != null) {
            items.add(position, item);
        } else {
            items.add(item);
            position = items.size() - 1;
        }
        notifyItemInserted(position);
    }

    public void addAll(List<Post2> posts) {
        items.addAll(posts);
        // Start index example: 10 rows plus 4 posts gives size 14, so the range is 14 - 4 = 10
        // with count 4.
        notifyItemRangeInserted(items.size() - posts.size(), posts.size());
    }

    // null entries stand for the loading row (view type 2)
    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) return createProgressViewHolder(parent);
        else
            return createPostViewHolder(parent);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void removeItem(int position) {
        if (items.size() < position) return;
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Adds a trailing null loading row unless the last entry already is one, so at most one
     * loading row is appended. An empty list takes one too.
     */
    public boolean addLoadingItem() {
        // At most one loading row is kept at the end. A list ending in a post gets one appended,
        // and a list already ending in null is left as it is.
        if (items.isEmpty() || getItemViewType(items.size() - 1) != 2) {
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
        if (items.size() > 0 && getItemViewType(items.size() - 1) == 2) {
            // Removes the trailing null loading entry.
            removeItem(items.size() - 1);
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

    private void addToFavorites(Post2 post, int position) {
        // The shared list is created on the first favorite if nothing has made it yet.
        if (app.favorites == null) {
            app.favorites = new ArrayList<>();
        }
        app.favorites.add(post);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Gson gson = new Gson();
        // The whole list is serialized, not just the new post, so the stored JSON always mirrors
        // app.favorites; apply() writes it in the background.
        String json = gson.toJson(app.favorites);
        sharedPreferences.edit().putString("favorites", json).apply();
        // With the payload 98, the default three-argument onBindViewHolder still calls the
        // two-argument one, so the row rebinds and picks up the filled heart.
        notifyItemChanged(position, 98);
        Toast.makeText(context.getApplicationContext(), R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
    }

    private void bindPostViewHolder(PostViewHolder holder, int position) {
        Post2 post = items.get(position);
        // The icon depends on List.contains, and so on how Post2 defines equals.
        if (isFavorite(post))
            holder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_filled));
        else
            holder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite));
        // The accent tint is applied to both icon states.
        holder.favoriteButton.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        // Titles may hold HTML entities or tags. API 24 and up use the flagged fromHtml, and older
        // versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            holder.title.setText(Html.fromHtml(post.getTitle(), Html.FROM_HTML_MODE_LEGACY));
        else
            holder.title.setText(Html.fromHtml(post.getTitle()));
        holder.date.setText(post.getDate());
        holder.commentCount.setText(context.getString(R.string.count, post.getCommentCount()));
        // A count above one shows the first category's title with the total; for example, 3
        // categories give category_count_tag filled with that title and 3. Exactly one shows just
        // the title, and zero or less hides the tag.
        if (post.getCategoryCount() > 1) {
            holder.category.setVisibility(View.VISIBLE);
            holder.category.setText(context.getString(R.string.category_count_tag, post.getCategory().getTitle(), post.getCategoryCount()));
        } else if (post.getCategoryCount() == 1) {
            holder.category.setVisibility(View.VISIBLE);
            holder.category.setText(post.getCategory().getTitle());
        } else
            holder.category.setVisibility(View.GONE);
        if (post.getFormat() != null) {
            holder.type.setVisibility(View.VISIBLE);
            // Each known format string shows as itself, and any other value shows "standard".
            switch (post.getFormat()) {
                case "standard":
                    holder.type.setText("standard");
                    break;
                case "gallery":
                    holder.type.setText("gallery");
                    break;
                case "link":
                    holder.type.setText("link");
                    break;
                case "quote":
                    holder.type.setText("quote");
                    break;
                case "audio":
                    holder.type.setText("audio");
                    break;
                case "video":
                    holder.type.setText("video");
                    break;
                default:
                    holder.type.setText("standard");
                    break;
            }
        } else
            holder.type.setText("standard");
        // A post with no attachments gets the placeholder, as one with no image URL does.
        try {
            // The spinner is shown before each load because a recycled holder may have hidden it
            // on an earlier bind.
            holder.progressBar.setVisibility(View.VISIBLE);
            // The image loads only when the first attachment has a non-null, non-empty URL.
            if (!(post.getAttachments().isEmpty() || post.getAttachments().get(0).getUrl() == null || post.getAttachments().get(0).getUrl().isEmpty()))
                Picasso.with(context).load(post.getAttachments().get(0).getUrl()).into(holder.getBackgroundImage(), new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError() {
                        holder.progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.getBackgroundImage().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_placeholder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.getBackgroundImage().reuse();
    }

    public interface PostClickListener {
        void onItemClick(Post2 item, View v, int pos);
    }

    /**
     * Five listeners are attached once per holder. Each reads getAdapterPosition when tapped,
     * returns on NO_POSITION, and prints any exception instead of letting the tap crash the app.
     */
    private RecyclerView.ViewHolder createPostViewHolder(ViewGroup parent) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_posts, parent, false);
        final PostViewHolder holder = new PostViewHolder(v);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    openPostDetail(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    sharePost(items.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Toggles the post: if it is already in the shared list it is removed,
                    // otherwise it is added.
                    if (isFavorite(items.get(position)))
                        removeFromFavorites(items.get(position), position);
                    else
                        addToFavorites(items.get(position), position);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = holder.getAdapterPosition();
                    // Tapping the comment button does nothing unless a listener has been set.
                    if (position == RecyclerView.NO_POSITION || listener == null) {
                        return;
                    }
                    listener.onItemClick(items.get(position), v, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.commentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || listener == null) {
                        return;
                    }
                    // Passes the tapped view itself, so the listener gets either the comment
                    // button or the count text.
                    listener.onItemClick(items.get(position), v, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return holder;
    }

    private void sharePost(Post2 post) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The shared text is the share_post string filled with the title, date and link.
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_post, post.getTitle(), post.getDate(), post.getLink()));
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share)));
    }

    /**
     * Does nothing at all, not even a toast, when no favorites list exists yet.
     */
    private void removeFromFavorites(Post2 post, int position) {
        if (app.favorites != null) {
            // List.remove drops only the first element that equals the post under Post2.equals.
            app.favorites.remove(post);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            Gson gson = new Gson();
            String json = gson.toJson(app.favorites);
            sharedPreferences.edit().putString("favorites", json).apply();
            // Rebinds the row so the heart switches back to the outline icon.
            notifyItemChanged(position, 98);
            Toast.makeText(context.getApplicationContext(), R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false when the shared list has not been created.
     */
    private boolean isFavorite(Post2 post) {
        boolean favorite = false;
        if (app.favorites != null) {
            favorite = app.favorites.contains(post);
        }
        return favorite;
    }

    private void openPostDetail(int position) {
        try {
            Intent intent = new Intent(context, PostDetailActivity.class);
            // The whole Post2 is passed as the "post_parse" extra for PostDetailActivity to read.
            intent.putExtra("post_parse", items.get(position));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
