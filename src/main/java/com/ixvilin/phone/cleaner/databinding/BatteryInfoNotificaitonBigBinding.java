/*
 * View binding for a LinearLayout-rooted layout with seven required children: five TextViews
 * (btnTxt, layer, percent, t, v), one ImageView and one ViewFlipper. inflate loads the layout
 * resource and hands its root to bind. bind finds each child by id in the order the fields are
 * declared and throws NullPointerException naming the first one that is absent, so a constructed
 * binding always holds every view.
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
import androidx.emoji.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BatteryInfoNotificaitonBigBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final TextView btnTxt;
    @androidx.annotation.NonNull
    public final ImageView icon;
    @androidx.annotation.NonNull
    public final TextView layer;
    @androidx.annotation.NonNull
    public final TextView percent;
    @androidx.annotation.NonNull
    public final TextView t;
    @androidx.annotation.NonNull
    public final TextView v;
    @androidx.annotation.NonNull
    public final ViewFlipper vf;

    /**
     * Private. bind is the only caller, and it passes views it has already checked for null.
     */
    private BatteryInfoNotificaitonBigBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnTxt,
            @NonNull ImageView icon,
            @NonNull TextView layer,
            @NonNull TextView percent,
            @NonNull TextView t,
            @NonNull TextView v,
            @NonNull ViewFlipper vf) {
        this.rootView = rootView;
        this.btnTxt = btnTxt;
        this.icon = icon;
        this.layer = layer;
        this.percent = percent;
        this.t = t;
        this.v = v;
        this.vf = vf;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BatteryInfoNotificaitonBigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BatteryInfoNotificaitonBigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the call returns the inflated root. A parent, when
        // present, only supplies layout params until addView below attaches the root.
        View root = inflater.inflate(2131558454, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BatteryInfoNotificaitonBigBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in declaration order, so if several views are missing the exception names
        // the earliest, starting here with btnTxt.
        id = 2131361998;
        TextView btnTxt = ViewBindings.findChildViewById(rootView, id);
        if (btnTxt == null) {
            // The name is resolved from the root's Resources at throw time, so the message shows
            // the id's resource name, not its number.
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // icon's id comes from the emoji library's R class imported at the top rather than a fixed
        // number, so the layout must use that shared id for this view.
        id = R.id.icon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = 2131362157;
        TextView layer = ViewBindings.findChildViewById(rootView, id);
        if (layer == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // percent's id is taken from the constraint layout library's R class, written out in full
        // because the imported R is the emoji one.
        id = androidx.constraintlayout.widget.R.id.percent;
        TextView percent = ViewBindings.findChildViewById(rootView, id);
        if (percent == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = 2131362484;
        TextView t = ViewBindings.findChildViewById(rootView, id);
        if (t == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = 2131362550;
        TextView v = ViewBindings.findChildViewById(rootView, id);
        if (v == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = 2131362552;
        ViewFlipper vf = ViewBindings.findChildViewById(rootView, id);
        if (vf == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root is cast to LinearLayout only after all seven lookups succeed, so a wrong root
        // type surfaces as ClassCastException rather than a missing-view error.
        return new com.ixvilin.phone.cleaner.databinding.BatteryInfoNotificaitonBigBinding((LinearLayout) rootView, btnTxt, icon, layer, percent, t, v, vf);
    }
}
