/*
 * Binds the low_battery_notificaiton_normal layout: a LinearLayout root holding a button label and
 * a description text. inflate builds the tree and hands its root to bind, which checks the two ids
 * and either returns the binding or throws.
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

import com.ixvilin.R;

public final class LowBatteryNotificaitonNormalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnTxt;

  @NonNull
  public final TextView desc;

  private LowBatteryNotificaitonNormalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnTxt, @NonNull TextView desc) {
    // Only bind reaches this constructor, after both lookups have succeeded.
    this.rootView = rootView;
    this.btnTxt = btnTxt;
    this.desc = desc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LowBatteryNotificaitonNormalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LowBatteryNotificaitonNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the root unattached. The addView below attaches it when asked, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.low_battery_notificaiton_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LowBatteryNotificaitonNormalBinding bind(@NonNull View rootView) {
    int id;
    // If btn_txt is absent, the break skips the desc lookup and the exception names btn_txt.
    missingId: {
      id = R.id.btn_txt;
      TextView btnTxt = ViewBindings.findChildViewById(rootView, id);
      if (btnTxt == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new LowBatteryNotificaitonNormalBinding((LinearLayout) rootView, btnTxt, desc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
