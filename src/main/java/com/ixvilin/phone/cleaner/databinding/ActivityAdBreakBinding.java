/*
 * View binding for a FrameLayout-rooted layout with no bound children. inflate loads the layout,
 * optionally attaches it to a parent, and passes the root to bind, which wraps it.
 */
package com.ixvilin.phone.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ActivityAdBreakBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ActivityAdBreakBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAdBreakBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAdBreakBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root.
        // Attaching is left to addView below, so the root, not the parent, is what bind receives.
        View root = inflater.inflate(2131558428, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAdBreakBinding bind(@NonNull View rootView) {
        // A null root fails here with the message rootView. A root that is not a FrameLayout
        // throws ClassCastException in the cast instead.
        if (rootView == null) {
            throw new java.lang.NullPointerException("rootView");
        }

        return new ActivityAdBreakBinding((FrameLayout) rootView);
    }
}
