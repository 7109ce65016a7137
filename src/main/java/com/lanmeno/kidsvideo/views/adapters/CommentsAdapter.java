/*
 * Shows a RecyclerView list of Playlist items as comments, each row with text, a name and a round
 * avatar. Every row uses the same view type, so onBindViewHolder casts straight to
 * CommentViewHolder. prependComment puts a new item at the top and asks the hosting
 * CommentsActivity to scroll there, while appendComments adds a page at the end. Both notify the
 * exact inserted range.
 */
package com.lanmeno.kidsvideo.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.model.Playlist;
import com.lanmeno.kidsvideo.util.WordPressJsonParser;
import com.lanmeno.kidsvideo.views.activities.CommentsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Playlist> comments;
    Context context;

    /**
     * prependComment casts this context to CommentsActivity; with another context, that cast
     * throws after the item is already inserted, and the exception is caught and printed there.
     */
    public CommentsAdapter(Context context) {
        this.context = context;
        comments = new ArrayList<>();
    }

    private RecyclerView.ViewHolder createCommentViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_comments, parent, false);
        return new CommentViewHolder(view);
    }

    private void bindCommentViewHolder(CommentViewHolder holder, int position) {
        Playlist comment = comments.get(position);
        holder.commentView.setText(WordPressJsonParser.stripShortcodes(comment.getDescription()));
        holder.nameView.setText(comment.getThumbnail().getUrl());
        if (comment.getThumbnail().getLabel()!=null) {
            // The avatar loads only when a label is present; otherwise the recycled view is
            // cleared of its old image.
            Picasso.with(context).load(comment.getThumbnail().getLabel()).fit().centerCrop().into(holder.avatarView);
        } else {
            // cancelRequest stops a load started for an earlier item bound to this recycled view,
            // so it cannot complete into this row afterward.
            Picasso.with(context).cancelRequest(holder.avatarView);
            holder.avatarView.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // bind the view holder
        bindCommentViewHolder((CommentViewHolder) holder, position);
    }

    public void prependComment(Playlist comment) {
        try {
            if (comments== null) {
                comments = new ArrayList<>();
            }
            // Index 0 shifts every existing item down by one. notifyItemInserted(0) tells
            // RecyclerView to move the rows rather than rebind them all.
            comments.add(0, comment);
            notifyItemInserted(0);
            ((CommentsActivity)context).scrollToPosition(0);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null commentsList makes addAll throw before anything is added, so the exception is printed
     * and the adapter is left unchanged.
     */
    public void appendComments(List<Playlist> commentsList) {

        try {
            if (comments !=null) {
                int oldSize = getItemCount();
                comments.addAll(commentsList);
                notifyItemRangeInserted(oldSize, commentsList.size());
            }


        } catch (Exception e ){
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

       return createCommentViewHolder(parent);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Being static, the holder keeps no reference to the adapter.
     */
    private static class CommentViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatarView;
        TextView commentView;
        TextView nameView;

        CommentViewHolder(View view) {
            super(view);
            avatarView = (CircleImageView) view.findViewById(R.id.person_image);
            nameView = (TextView) view.findViewById(R.id.person_name);
            commentView = (TextView) view.findViewById(R.id.comment);
        }
    }
}
