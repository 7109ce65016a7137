/*
 * Shows a grid or list of video thumbnails for the Video2 list given to setVideos. Tapping a
 * thumbnail starts YouTubePlayerActivity with that video's id as the "video_id" extra.
 */
package com.lanmeno.kidsvideo.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.model.Video2;
import com.lanmeno.kidsvideo.views.util.widgets.ytplayer.YouTubePlayerActivity;

import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter {

    /**
     * Null until setVideos is called; getItemCount reports 0 until then.
     */
    private List<Video2> videos;
    Context context;

    public VideosAdapter(Context context) {
        this.context = context;
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        VideoViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.photo);
        }
    }

    @Override
    public int getItemCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    /**
     * There is one row kind, so viewType is not used in building the holder.
     */
    public VideoViewHolder createVideoViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_videos_view, parent, false);
        final VideoViewHolder holder = new VideoViewHolder(v);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position is read at tap time; a holder being removed reports NO_POSITION
                    // and is ignored.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        playVideo(holder.getAdapterPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return holder;
    }

    private void playVideo(int position)
    {
        try {
            Intent intent = new Intent(context,
                    YouTubePlayerActivity.class);
            intent.putExtra("video_id",videos.get(position).getVideoId());
            // NO_HISTORY keeps the player out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        } catch (Exception e) {
            timber.log.Timber.e("Exception : %s", e.getMessage());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindVideoViewHolder((VideoViewHolder) holder, position);
    }

    public void bindVideoViewHolder(final VideoViewHolder holder, final int position) {
        // fit() waits until the ImageView is measured and sizes the image to it, and centerCrop
        // fills the bounds by cropping the overflow.
        Picasso.with(context).load(videos.get(position).getThumbnailUrl()).fit().centerCrop().into(holder.thumbnail);
    }

    public void setVideos(List<Video2> videos) {
        // The caller's list is kept by reference and fully redrawn.
        this.videos = videos;
        notifyDataSetChanged();
    }

}
