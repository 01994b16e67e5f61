/*
 * View binding for a LinearLayout-rooted layout with six required children: four TextViews
 * (btnTxt, d, layer, percent), one ImageView and one ViewFlipper. inflate loads the layout and
 * passes its root to bind. bind resolves the children in declaration order and throws
 * NullPointerException for the first missing one, so a returned binding holds non-null references
 * to all of them.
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

public final class ChargeFinishNotificaitonBigBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final TextView btnTxt;
    @androidx.annotation.NonNull
    public final TextView d;
    @androidx.annotation.NonNull
    public final ImageView icon;
    @androidx.annotation.NonNull
    public final TextView layer;
    @androidx.annotation.NonNull
    public final TextView percent;
    @androidx.annotation.NonNull
    public final ViewFlipper vf;

    /**
     * Private, so the only route to an instance is bind, after all lookups have passed.
     */
    private ChargeFinishNotificaitonBigBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnTxt,
            @NonNull TextView d,
            @NonNull ImageView icon,
            @NonNull TextView layer,
            @NonNull TextView percent,
            @NonNull ViewFlipper vf) {
        this.rootView = rootView;
        this.btnTxt = btnTxt;
        this.d = d;
        this.icon = icon;
        this.layer = layer;
        this.percent = percent;
        this.vf = vf;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChargeFinishNotificaitonBigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChargeFinishNotificaitonBigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false returns the inflated root instead of the parent. The parent still provides
        // layout params, and addView attaches the root only when attachToParent is true.
        View root = inflater.inflate(2131558459, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChargeFinishNotificaitonBigBinding bind(@NonNull View rootView) {
        int id;
        id = 2131361998;
        TextView btnTxt = ViewBindings.findChildViewById(rootView, id);
        if (btnTxt == null) {
            // getResourceName converts the numeric id into a readable name for the message, which
            // is thrown as a plain NullPointerException.
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // d shares its id with the normal charge-finish binding, so both layouts must carry a view
        // under that one id.
        id = 2131362035;
        TextView d = ViewBindings.findChildViewById(rootView, id);
        if (d == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // icon's id is from the emoji library's R class, and percent's, further down, from the
        // constraint layout library's, as in the battery info binding.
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
        id = androidx.constraintlayout.widget.R.id.percent;
        TextView percent = ViewBindings.findChildViewById(rootView, id);
        if (percent == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = 2131362552;
        ViewFlipper vf = ViewBindings.findChildViewById(rootView, id);
        if (vf == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The LinearLayout cast comes last, so a root of another type fails with
        // ClassCastException only after every child was found.
        return new com.ixvilin.phone.cleaner.databinding.ChargeFinishNotificaitonBigBinding((LinearLayout) rootView, btnTxt, d, icon, layer, percent, vf);
    }
}
