/*
 * Shows a list of Category images and opens a full-screen slider when one is tapped. Each row
 * loads the image address returned by getName through Picasso into a single ImageView. The click
 * listener on each holder passes the tapped row's position to openSlider, which sends the whole
 * list and that position to FullImageSliderActivity. No rows appear until setImages supplies a
 * list.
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
import com.lanmeno.kidsvideo.model.Category;
import com.lanmeno.kidsvideo.views.activities.FullImageSliderActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageSliderAdapter extends RecyclerView.Adapter<ImageSliderAdapter.ImageViewHolder> {

    Context context;
    private List<Category> images;

    public ImageSliderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, then redraws every row.
     */
    public void setImages(List<Category> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before setImages is called the list is null, so zero rows are reported and
        // onBindViewHolder never indexes into it.
        if (images != null) {
            return images.size();
        }
        return 0;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_photos_view, parent, false);
        final ImageViewHolder holder = new ImageViewHolder(view);
        // The listener is attached once per holder and reads the position at click time, so it
        // stays correct after the holder is recycled or rows shift.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // NO_POSITION appears while the row is being removed or laid out, and such
                    // taps are ignored.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        openSlider(holder.getAdapterPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // fit and centerCrop scale the image to the ImageView's measured size, so the row layout
        // sets the image size.
        Picasso.with(context)
                .load(images.get(position).getName())
                .fit()
                .centerCrop()
                .into(holder.photoView);
    }

    private void openSlider(int position) {
        try {
            Intent intent = new Intent(context, FullImageSliderActivity.class);
            // The slider gets the full list plus the tapped index. Any exception while building or
            // starting the Intent is printed, and the tap then does nothing.
            intent.putParcelableArrayListExtra("images_list", (ArrayList) images);
            intent.putExtra("pos_key", position);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView photoView;

        ImageViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.photo);
        }
    }
}
