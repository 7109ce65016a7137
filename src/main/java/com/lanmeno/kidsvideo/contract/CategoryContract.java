/*
 * Callbacks for a view that lists categories and featured videos; each call carries a boolean
 * flag, named append and auto, alongside its list.
 */
package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.model.Category;
import com.lanmeno.kidsvideo.model.Video2;
import com.lanmeno.kidsvideo.base.BaseView;

import java.util.List;

public interface CategoryContract {
    interface CategoryView extends BaseView {
        void showCategories(boolean append, List<Category> categories);
        void showFeatured(boolean auto, List<Video2> vids);
    }
}
