/*
 * View binding for a LinearLayout-rooted layout with two required TextViews, btnTxt and desc,
 * looked up by the same ids the big permission binding uses. inflate loads the layout and
 * delegates to bind, which throws on the first missing view.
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

public final class AppPermissionNotificaitonNormalBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final TextView btnTxt;
    @androidx.annotation.NonNull
    public final TextView desc;

    private AppPermissionNotificaitonNormalBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnTxt,
            @NonNull TextView desc) {
        this.rootView = rootView;
        this.btnTxt = btnTxt;
        this.desc = desc;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppPermissionNotificaitonNormalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppPermissionNotificaitonNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets it size the root without making the
        // parent the return value. When attachment is requested, addView does it.
        View root = inflater.inflate(2131558434, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppPermissionNotificaitonNormalBinding bind(@NonNull View rootView) {
        int id;
        // btnTxt is checked before desc, so when both are absent the exception names btnTxt's
        // resource.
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
        // Reached only when both children were found, so the binding's public fields are never
        // null.
        return new com.ixvilin.phone.cleaner.databinding.AppPermissionNotificaitonNormalBinding((LinearLayout) rootView, btnTxt, desc);
    }
}
