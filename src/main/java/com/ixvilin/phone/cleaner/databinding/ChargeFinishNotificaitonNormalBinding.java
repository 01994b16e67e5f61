/*
 * View binding for a LinearLayout-rooted layout with three required TextViews: btnTxt, d and
 * percent. inflate loads the layout and delegates to bind, which looks them up in that order,
 * throws on the first one missing, and otherwise wraps the root.
 */
package com.ixvilin.phone.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChargeFinishNotificaitonNormalBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final TextView btnTxt;
    @androidx.annotation.NonNull
    public final TextView d;
    @androidx.annotation.NonNull
    public final TextView percent;

    /**
     * Private. Instances come only from bind, which has already rejected null views.
     */
    private ChargeFinishNotificaitonNormalBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnTxt,
            @NonNull TextView d,
            @NonNull TextView percent) {
        this.rootView = rootView;
        this.btnTxt = btnTxt;
        this.d = d;
        this.percent = percent;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChargeFinishNotificaitonNormalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChargeFinishNotificaitonNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes the call return the layout's root, which bind needs. Attaching
        // to the parent, when requested, is done by addView afterwards.
        View root = inflater.inflate(2131558460, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChargeFinishNotificaitonNormalBinding bind(@NonNull View rootView) {
        int id;
        // btnTxt and d use the same ids as in the big charge-finish binding, so the same id
        // resolves the view in either layout.
        id = 2131361998;
        TextView btnTxt = ViewBindings.findChildViewById(rootView, id);
        if (btnTxt == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = 2131362035;
        TextView d = ViewBindings.findChildViewById(rootView, id);
        if (d == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Here R is the constraint layout library's class imported at the top, so percent uses
        // that library's id rather than an app-local one.
        id = R.id.percent;
        TextView percent = ViewBindings.findChildViewById(rootView, id);
        if (percent == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Reached only when all three lookups succeed. The root must be a LinearLayout, or the
        // cast throws.
        return new com.ixvilin.phone.cleaner.databinding.ChargeFinishNotificaitonNormalBinding((LinearLayout) rootView, btnTxt, d, percent);
    }
}
