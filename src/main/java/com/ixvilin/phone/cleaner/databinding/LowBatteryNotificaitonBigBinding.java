/*
 * Binds the low_battery_notificaiton_big layout, exposing two text views and a ViewFlipper under a
 * LinearLayout root. inflate creates the tree and passes the root to bind, which looks up the
 * three ids in order and either builds the binding or throws, naming the first id it did not find.
 */
package com.ixvilin.phone.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LowBatteryNotificaitonBigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnTxt;

  @NonNull
  public final TextView percent;

  @NonNull
  public final ViewFlipper vf;

  private LowBatteryNotificaitonBigBinding(@NonNull LinearLayout rootView, @NonNull TextView btnTxt,
      @NonNull TextView percent, @NonNull ViewFlipper vf) {
    // Set once here, only by bind, after all three lookups have returned views.
    this.rootView = rootView;
    this.btnTxt = btnTxt;
    this.percent = percent;
    this.vf = vf;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LowBatteryNotificaitonBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LowBatteryNotificaitonBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The app's R class is fully qualified here, because the imported R in this file is the
    // ConstraintLayout library's class.
    View root = inflater.inflate(com.ixvilin.R.layout.low_battery_notificaiton_big,
        parent, false);
    // addView is the only attaching step, so attachToParent set to true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LowBatteryNotificaitonBigBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.ixvilin.R.id.btn_txt;
      TextView btnTxt = ViewBindings.findChildViewById(rootView, id);
      if (btnTxt == null) {
        break missingId;
      }

      // This id comes from the imported androidx.constraintlayout.widget.R class, while the other
      // two lookups use com.ixvilin.R.
      id = R.id.percent;
      TextView percent = ViewBindings.findChildViewById(rootView, id);
      if (percent == null) {
        break missingId;
      }

      id = com.ixvilin.R.id.vf;
      ViewFlipper vf = ViewBindings.findChildViewById(rootView, id);
      if (vf == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new LowBatteryNotificaitonBigBinding((LinearLayout) rootView, btnTxt, percent, vf);
    }
    // id still holds the last lookup attempted, so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
