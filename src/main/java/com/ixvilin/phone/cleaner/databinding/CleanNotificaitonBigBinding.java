/*
 * View binding for a LinearLayout-rooted layout with seven required children: five TextViews
 * (btnTxt, desc, title, titleColorEnd, titleColorStart), one ImageView and one ViewFlipper.
 * inflate loads the layout, optionally attaches it to a parent, and hands its root to bind. bind
 * looks up each child by id in declaration order and throws NullPointerException naming the first
 * absent one, so any binding it returns has all seven views set.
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

public final class CleanNotificaitonBigBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final TextView btnTxt;
    @androidx.annotation.NonNull
    public final TextView desc;
    @androidx.annotation.NonNull
    public final ImageView icon;
    @androidx.annotation.NonNull
    public final TextView title;
    @androidx.annotation.NonNull
    public final TextView titleColorEnd;
    @androidx.annotation.NonNull
    public final TextView titleColorStart;
    @androidx.annotation.NonNull
    public final ViewFlipper vf;

    /**
     * Private. bind is its only caller and supplies views that have each passed a null check.
     */
    private CleanNotificaitonBigBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnTxt,
            @NonNull TextView desc,
            @NonNull ImageView icon,
            @NonNull TextView title,
            @NonNull TextView titleColorEnd,
            @NonNull TextView titleColorStart,
            @NonNull ViewFlipper vf) {
        this.rootView = rootView;
        this.btnTxt = btnTxt;
        this.desc = desc;
        this.icon = icon;
        this.title = title;
        this.titleColorEnd = titleColorEnd;
        this.titleColorStart = titleColorStart;
        this.vf = vf;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CleanNotificaitonBigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CleanNotificaitonBigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the inflated root itself. A supplied parent only shapes its
        // layout params, and addView attaches the root when attachToParent is true.
        View root = inflater.inflate(2131558461, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CleanNotificaitonBigBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order, so if both btnTxt and desc were missing, the message would
        // name btnTxt.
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
        // icon and title both take their ids from the emoji library's R class imported above, not
        // from this app's numeric ids.
        id = R.id.icon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = R.id.title;
        TextView title = ViewBindings.findChildViewById(rootView, id);
        if (title == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // titleColorEnd is looked up before titleColorStart, matching field order. Each is a
        // separate required view with its own failure branch.
        id = 2131362513;
        TextView titleColorEnd = ViewBindings.findChildViewById(rootView, id);
        if (titleColorEnd == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = 2131362514;
        TextView titleColorStart = ViewBindings.findChildViewById(rootView, id);
        if (titleColorStart == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = 2131362552;
        // vf uses the same id as the ViewFlipper in the other big notification bindings.
        ViewFlipper vf = ViewBindings.findChildViewById(rootView, id);
        if (vf == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // All lookups have succeeded by this point. The LinearLayout cast is the last step that
        // can fail, with ClassCastException.
        return new com.ixvilin.phone.cleaner.databinding.CleanNotificaitonBigBinding((LinearLayout) rootView, btnTxt, desc, icon, title, titleColorEnd, titleColorStart, vf);
    }
}
