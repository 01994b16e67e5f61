/*
 * View binding for a LinearLayout-rooted layout with four required children: an ImageView, two
 * TextViews and a ViewFlipper. inflate loads the layout, optionally attaches it, and passes the
 * root to bind. bind resolves each child by id in a fixed order and builds the binding only once
 * every one has been found.
 */
package com.ixvilin.phone.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AppPermissionNotificaitonBigBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final ImageView bm;
    @androidx.annotation.NonNull
    public final TextView btnTxt;
    @androidx.annotation.NonNull
    public final TextView desc;
    @androidx.annotation.NonNull
    public final ViewFlipper vf;

    /**
     * Private, so instances come only from bind, which guarantees every argument is non-null.
     */
    private AppPermissionNotificaitonBigBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView bm,
            @NonNull TextView btnTxt,
            @NonNull TextView desc,
            @NonNull ViewFlipper vf) {
        this.rootView = rootView;
        this.bm = bm;
        this.btnTxt = btnTxt;
        this.desc = desc;
        this.vf = vf;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppPermissionNotificaitonBigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppPermissionNotificaitonBigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than the parent,
        // which is what bind expects. A given parent still supplies layout params, and addView
        // attaches the root when asked.
        View root = inflater.inflate(2131558433, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppPermissionNotificaitonBigBinding bind(@NonNull View rootView) {
        // One id variable is reused for each lookup, so every failure branch reports the id that
        // was just tried.
        int id;
        id = 2131361986;
        // findChildViewById searches beneath the root. Lookups run in field order, so if several
        // views are missing, only the first, bm, is named in the exception.
        ImageView bm = ViewBindings.findChildViewById(rootView, id);
        if (bm == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = 2131361998;
        TextView btnTxt = ViewBindings.findChildViewById(rootView, id);
        if (btnTxt == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = 2131362045;
        TextView desc = ViewBindings.findChildViewById(rootView, id);
        if (desc == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = 2131362552;
        ViewFlipper vf = ViewBindings.findChildViewById(rootView, id);
        if (vf == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root is cast to LinearLayout. A layout with a different root type throws
        // ClassCastException here, after all children were found.
        return new com.ixvilin.phone.cleaner.databinding.AppPermissionNotificaitonBigBinding((LinearLayout) rootView, bm, btnTxt, desc, vf);
    }
}
