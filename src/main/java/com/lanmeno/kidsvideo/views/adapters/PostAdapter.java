/*
 * Shows Post2 entries as parallax cards with a background from the first attachment, an
 * HTML-decoded title, the date, a comment count, a category tag and a format label. Posts are
 * appended with addPosts, and removePost drops one from the backing list. Taps on the card, share,
 * favorite, comment button and comment count go to OnPostActionListener, and both comment views
 * map to onCommentClick. Every click handler and the field binding are wrapped in try/catch blocks
 * that print the exception and carry on. PostViewHolder extends ParallaxViewHolder, and each bind
 * ends with reuse on its background image.
 */
package com.lanmeno.kidsvideo.views.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.model.Attachment;
import com.lanmeno.kidsvideo.model.Post2;
import com.yayandroid.parallaxrecyclerview.ParallaxViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {

    /**
     * Starts empty and only grows through addPosts, so indexes used by click handlers refer to
     * this list.
     */
    private List<Post2> posts;

    private OnPostActionListener listener;

    Context context;


    public PostAdapter(Context context) {
        this.context = context;
        posts = new ArrayList<>();
    }

    public void setListener(OnPostActionListener listener) {
        this.listener = listener;
    }

    /**
     * Appends to the end and notifies only the appended range, starting at the old size.
     */
    public void addPosts(List<Post2> postList) {
        posts.addAll(postList);
        // For example, 20 posts plus 10 new ones gives size 30, and 10 items are notified from
        // index 20.
        notifyItemRangeInserted(posts.size() - postList.size(), postList.size());
    }

    public void removePost(Post2 post) {
        // Removes the first entry equal to post, if there is one. This method sends no change
        // notification.
        posts.remove(post);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent);
    }

    private PostViewHolder inflateHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_posts, parent, false);
        PostViewHolder holder = new PostViewHolder(view);
        // A tap anywhere on the card that no child button consumes opens the post.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The position is read at click time, and NO_POSITION means the row is being
                    // removed or laid out, so the tap is skipped.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (listener != null)
                            listener.onPostClick(posts.get(holder.getAdapterPosition()), view, holder.getAdapterPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (listener != null)
                            listener.onShareClick(posts.get(holder.getAdapterPosition()), view, holder.getAdapterPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (listener != null)
                            listener.onFavoriteClick(posts.get(holder.getAdapterPosition()), view, holder.getAdapterPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (listener != null)
                            listener.onCommentClick(posts.get(holder.getAdapterPosition()), view, holder.getAdapterPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The count text opens the comments exactly like the comment button does.
        holder.commentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (listener != null)
                            listener.onCommentClick(posts.get(holder.getAdapterPosition()), view, holder.getAdapterPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        bindPost(holder, position);
    }

    /**
     * A missing field throws into the catch below, leaving the row only partly bound.
     */
    private void bindPost(PostViewHolder holder, int position) {
        Post2 post = posts.get(position);
        try {
            List<Attachment> attachments = post.getAttachments();
            // Only the first attachment is used. An empty list or a null address skips the load,
            // and the spinner stays as the layout left it.
            if (!attachments.isEmpty() && attachments.get(0).getUrl() != null) {
                Picasso.with(context)
                        .load(post.getAttachments().get(0).getUrl())
                        .into(holder.getBackgroundImage(), new Callback() {
                            @Override
                            public void onSuccess() {
                                holder.progressBar.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onError() {
                                holder.progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
            }

            // Html.fromHtml(String) is deprecated from API 24, so the flagged form is used there.
            // Both turn the title's HTML tags and entities into styled text.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // use this line for Android nougat
                holder.titleView.setText(Html.fromHtml(post.getTitle(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                // use this line for below nougat
                holder.titleView.setText(Html.fromHtml(post.getTitle()));
            }
            holder.dateView.setText(post.getDate());
            // The comment count is inserted into the R.string.count format.
            holder.commentCountView.setText(context.getString(R.string.count, post.getCommentCount()));
            // With a count of 3, the tag reads category_count_tag filled with the first category's
            // title and 3. A count of 1 shows just the title. Zero or less hides the view with
            // GONE so it takes no space.
            if (post.getCategoryCount() > 1) {
                holder.categoryView.setVisibility(View.VISIBLE);
                holder.categoryView.setText(context.getString(R.string.category_count_tag, post.getCategory().getTitle(), post.getCategoryCount()));
            } else if (post.getCategoryCount() == 1) {
                holder.categoryView.setVisibility(View.VISIBLE);
                holder.categoryView.setText(post.getCategory().getTitle());
            } else {
                holder.categoryView.setVisibility(View.GONE);
            }
            // An unknown format string is shown as "standard".
            if (post.getFormat() != null) {
                holder.typeView.setVisibility(View.VISIBLE);
                // Each known format shows as the same word. The label text is fixed in code here
                // rather than taken from resources.
                switch (post.getFormat()) {
                    case "gallery":
                        holder.typeView.setText("gallery");
                        break;
                    case "standard":
                        holder.typeView.setText("standard");
                        break;
                    case "link":
                        holder.typeView.setText("link");
                        break;
                    case "audio":
                        holder.typeView.setText("audio");
                        break;
                    case "video":
                        holder.typeView.setText("video");
                        break;
                    case "quote":
                        holder.typeView.setText("quote");
                        break;
                    default:
                        holder.typeView.setText("standard");
                        break;
                }
            } else {
                holder.typeView.setText("standard");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Placed after the try block so it runs even when binding stopped partway because of an
        // exception.
        holder.getBackgroundImage().reuse();
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }


    /**
     * Each callback receives the post, the view that was tapped and the post's adapter position at
     * tap time.
     */
    public static interface OnPostActionListener {
        public void onPostClick(Post2 post, View view, int position);

        public void onShareClick(Post2 post, View view, int position);

        public void onFavoriteClick(Post2 post, View view, int position);

        public void onCommentClick(Post2 post, View view, int position);
    }

    /**
     * The row views are looked up once at creation. The parallax image is resolved by the base
     * class from getParallaxImageId.
     */
    static class PostViewHolder extends ParallaxViewHolder {

        TextView categoryView;
        TextView titleView;
        TextView dateView;
        TextView typeView;
        TextView commentCountView;
        ImageView shareButton;
        ImageView favoriteButton;
        ImageView commentButton;
        ProgressBar progressBar;


        PostViewHolder(View itemView) {
            super(itemView);
            categoryView = (TextView) itemView.findViewById(R.id.post_category);
            titleView = (TextView) itemView.findViewById(R.id.post_title);
            dateView = (TextView) itemView.findViewById(R.id.post_date);
            typeView = (TextView) itemView.findViewById(R.id.post_type_tv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            commentCountView = (TextView) itemView.findViewById(R.id.comment_count);
            shareButton = (ImageView) itemView.findViewById(R.id.share_button);
            favoriteButton = (ImageView) itemView.findViewById(R.id.favorite_button);
            commentButton = (ImageView) itemView.findViewById(R.id.comment_button);
        }

        @Override
        public int getParallaxImageId() {
            return R.id.cover_photo;
        }
    }

}
