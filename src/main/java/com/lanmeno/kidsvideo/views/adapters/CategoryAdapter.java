/*
 * Backs a RecyclerView list of Post items shown as category rows, with a click callback. A null
 * entry stands for a loading row: getItemViewType maps null to type 2 and anything else to type 1.
 * onCreateViewHolder inflates either a progress bar or a category row from that type, and
 * onBindViewHolder skips type 2. addLoadingItem appends a null only when the last entry is not
 * already null, and removeLoadingItem removes a trailing null. Each mutator sends the matching
 * notify call so RecyclerView animates the change.
 */
package com.lanmeno.kidsvideo.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.model.Post;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May hold null entries, and each one is shown as a loading row.
     */
    private List<Post> categories;
    private CategoryClickListener listener;
    Context context;
    private int selectedPosition;

    public CategoryAdapter(Context context) {
        this.context = context;
        categories = new ArrayList<>();
    }

    private RecyclerView.ViewHolder createProgressViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_bar, parent, false);
        return new ProgressViewHolder(view);
    }

    private void bindCategoryViewHolder(final CategoryViewHolder holder, int position) {
        // obtain current category
        Post category = categories.get(position);
        // Concatenating with an empty string turns the published time into its text form before it
        // is shown in the count field.
        holder.countView.setText(category.getPublishedTime()+"");
        holder.nameView.setText(category.getTitle());
        // The icon uses the first character of the title; an empty title gives an empty icon.
        holder.iconView.setImageDrawable(
                com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(category.getTitle().isEmpty() ? "" : category.getTitle().charAt(0)+"",
                        android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary)));
    }

    private RecyclerView.ViewHolder createCategoryViewHolder(ViewGroup parent) {

        // inflate category layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_layout,parent, false);

        final CategoryViewHolder holder = new CategoryViewHolder(view);

        // The listener is attached once per created holder, not on each bind, and it reads the
        // position at click time, so it stays correct after items move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row being removed reports NO_POSITION, and its click is dropped.
                if (listener!=null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onCategoryClick(categories.get(holder.getAdapterPosition()), view, holder.getAdapterPosition());
                }
            }
        });

        return holder;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        // 2 is the loading item
        if (viewType == 2) {
            return;
        }

        // bind the view holder

        bindCategoryViewHolder((CategoryViewHolder) holder, position);


    }

    public void addCategory(Post category) {
        // Passing null as the position makes insertCategory append at the end.
        insertCategory(null, category);
    }

    public void setListener(CategoryClickListener listener) {
        this.listener = listener;
    }



    /**
     * With a position, the item is inserted there and later items shift down by one. Without one,
     * it is appended and position becomes the new last index, e.g. 4 after appending to a list of
     * 4.
     */
    public void insertCategory(Integer position, Post category) {
        if (position != null ){
            categories.add(position, category);
        } else {
            categories.add(category);
            position = categories.size()-1;
        }
        notifyItemInserted(position);
    }

    /**
     * start is the old size, so appending 3 items to a list of 5 notifies positions 5 to 7.
     */
    public void addCategories(List<Post> newCategories) {
        int start = getItemCount();
        categories.addAll(newCategories);
        notifyItemRangeInserted(start, newCategories.size());
    }

    // null entries are loading items (2), the rest are categories (1)
    @Override
    public int getItemViewType(int position) {
        Post category = categories.get(position);
        return category==null ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 2) {
            return createProgressViewHolder(parent);
        } else  {
            return createCategoryViewHolder(parent);
        }

    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * notifyDataSetChanged gives no range to animate, so every visible row is rebound.
     */
    public void clear() {
        categories.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the entry and notifies that single slot, so later rows shift up by one.
     */
    public void removeCategoryAt(int position) {
        if (categories.size() < position)
            return;
        categories.remove(position);
        notifyItemRemoved(position);

    }

    /**
     * Appends a loading row unless one is already last; an empty list takes one too.
     */
    public boolean addLoadingItem() {
        // For a list of 3 posts, index 2 is type 1, so a null is appended at index 3; a second
        // call sees type 2 at index 3 and returns false.
        if (categories.isEmpty() || getItemViewType(categories.size()-1) != 2) {
            addCategory(null);
            return true;
        }
        return false;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Only the last entry is checked, so a null elsewhere in the list is left in place.
     */
    public boolean removeLoadingItem() {
        // A loading row that is the only item is removed as well.
        if (categories.size() > 0) {
            int lastPosition = categories.size()-1;
            if (getItemViewType(lastPosition) == 2) {
                removeCategoryAt(lastPosition);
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
     * Holds the views of one category row, looked up once when the holder is created so binding
     * does not search the view tree again.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView iconView;
        TextView countView;

        CategoryViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.category_name);
            countView = (TextView) view.findViewById(R.id.post_count);
            iconView = (ImageView) view.findViewById(R.id.initial_iv);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Receives the clicked Post, the clicked row view and its adapter position at click time.
     */
    public interface CategoryClickListener {
        void onCategoryClick(Post category,View view, int position);
    }
}
