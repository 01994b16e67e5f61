/*
 * View binding for a ConstraintLayout-rooted layout holding one required ImageView. inflate loads
 * the layout and delegates to bind, which looks up the image view and fails at once if the layout
 * lacks it.
 */
package com.ixvilin.phone.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.applovin.mediation.R;

public final class ActivityOpenAdBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Set once in bind and never null afterwards, because bind throws rather than construct a
     * binding with a missing view.
     */
    @androidx.annotation.NonNull
    public final ImageView imageView;

    private ActivityOpenAdBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOpenAdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOpenAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131558430, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOpenAdBinding bind(@NonNull View rootView) {
        int id;
        // The id constant comes from a library R class rather than this app's, so the layout must
        // declare a view with that same id.
        id = R.id.imageView;
        ImageView imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) {
            // getResourceName turns the numeric id into its package:type/name form, so the
            // exception says which view was missing.
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new com.ixvilin.phone.cleaner.databinding.ActivityOpenAdBinding((ConstraintLayout) rootView, imageView);
    }
}
