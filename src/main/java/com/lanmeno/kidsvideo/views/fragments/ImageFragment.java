/*
 * Builds one slider page. newInstance parcels a Category into the fragment's arguments under
 * "image". onCreateView reads it back and has Picasso load the Category's name, as a url, into the
 * inflated ImageView.
 */
package com.lanmeno.kidsvideo.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.model.Category;

/**
 * One page of the full-screen image slider; the image url is held in the Category's name.
 */
public class ImageFragment extends BaseFragment {

    public static ImageFragment newInstance(Category image) {
        ImageFragment fragment = new ImageFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("image", image);
        // Arguments survive the fragment being recreated by the system, which constructor
        // parameters would not.
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_image, container, false);
        Category image = getArguments().getParcelable("image");
        Picasso.with(getContext()).load(image.getName()).into((ImageView) parent.findViewById(R.id.image_view));
        return parent;
    }
}
