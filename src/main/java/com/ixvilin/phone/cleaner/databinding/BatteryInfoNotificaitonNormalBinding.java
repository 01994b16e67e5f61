/*
 * View binding for a LinearLayout-rooted layout whose only required child is the btnTxt TextView.
 * inflate loads the layout, and bind wraps the root once that child is found.
 */
package com.ixvilin.phone.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BatteryInfoNotificaitonNormalBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final TextView btnTxt;

    private BatteryInfoNotificaitonNormalBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnTxt) {
        this.rootView = rootView;
        this.btnTxt = btnTxt;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BatteryInfoNotificaitonNormalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BatteryInfoNotificaitonNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater returns the layout's own root because attachToRoot is false. Attachment, if
        // asked for, is done separately, so bind still receives that root.
        View root = inflater.inflate(2131558455, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BatteryInfoNotificaitonNormalBinding bind(@NonNull View rootView) {
        int id;
        // This is the same btnTxt id as in the big battery binding. If it is absent, the thrown
        // message carries the id's resource name.
        id = 2131361998;
        TextView btnTxt = ViewBindings.findChildViewById(rootView, id);
        if (btnTxt == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Constructed only after the lookup succeeds, so btnTxt is never null on a returned
        // binding.
        return new com.ixvilin.phone.cleaner.databinding.BatteryInfoNotificaitonNormalBinding((LinearLayout) rootView, btnTxt);
    }
}
