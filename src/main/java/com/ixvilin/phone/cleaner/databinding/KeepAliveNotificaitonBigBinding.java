/*
 * Keeps direct references to the views of the keep_alive_notificaiton_big layout, so callers can
 * reach its five LinearLayout children, two icons and one label without repeated lookups. Both
 * inflate methods build the view tree and pass its root to bind. bind finds each required child
 * and either builds the binding or throws. The constructor is private, so bind is the only way to
 * get an instance, and every field is set once there.
 */
package com.ixvilin.phone.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvilin.R;

public final class KeepAliveNotificaitonBigBinding implements ViewBinding {
  /**
   * The inflated layout itself, cast to LinearLayout in bind and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is the view found under its id when bind ran, and it stays the same object
   * for the binding's whole life.
   */
  @NonNull
  public final LinearLayout antivirus;

  @NonNull
  public final ImageView antivirusImg;

  @NonNull
  public final LinearLayout battery;

  @NonNull
  public final LinearLayout clear;

  @NonNull
  public final LinearLayout flash;

  @NonNull
  public final LinearLayout speedup;

  @NonNull
  public final ImageView speedupImg;

  @NonNull
  public final TextView speedupTxt;

  /**
   * Only bind calls this, and only after every lookup succeeded, so no argument is null here.
   */
  private KeepAliveNotificaitonBigBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout antivirus, @NonNull ImageView antivirusImg,
      @NonNull LinearLayout battery, @NonNull LinearLayout clear, @NonNull LinearLayout flash,
      @NonNull LinearLayout speedup, @NonNull ImageView speedupImg, @NonNull TextView speedupTxt) {
    this.rootView = rootView;
    this.antivirus = antivirus;
    this.antivirusImg = antivirusImg;
    this.battery = battery;
    this.clear = clear;
    this.flash = flash;
    this.speedup = speedup;
    this.speedupImg = speedupImg;
    this.speedupTxt = speedupTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeepAliveNotificaitonBigBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeepAliveNotificaitonBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it, while false keeps
    // the root detached. The addView below is the only attaching step, so attachToParent set to
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.keep_alive_notificaiton_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Checking the tree right after inflation means a layout that lacks a required id fails here
    // rather than later, when a field is used.
    return bind(root);
  }

  /**
   * Checks the required children in a fixed order and stops at the first one absent. id holds the
   * last id tried, so the exception names that first missing view, for example
   * "com.ixvilin.phone.cleaner:id/flash".
   */
  @NonNull
  public static KeepAliveNotificaitonBigBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.antivirus;
      LinearLayout antivirus = ViewBindings.findChildViewById(rootView, id);
      if (antivirus == null) {
        break missingId;
      }

      id = R.id.antivirus_img;
      ImageView antivirusImg = ViewBindings.findChildViewById(rootView, id);
      if (antivirusImg == null) {
        break missingId;
      }

      id = R.id.battery;
      LinearLayout battery = ViewBindings.findChildViewById(rootView, id);
      if (battery == null) {
        break missingId;
      }

      id = R.id.clear;
      LinearLayout clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.flash;
      LinearLayout flash = ViewBindings.findChildViewById(rootView, id);
      if (flash == null) {
        break missingId;
      }

      id = R.id.speedup;
      LinearLayout speedup = ViewBindings.findChildViewById(rootView, id);
      if (speedup == null) {
        break missingId;
      }

      id = R.id.speedup_img;
      ImageView speedupImg = ViewBindings.findChildViewById(rootView, id);
      if (speedupImg == null) {
        break missingId;
      }

      id = R.id.speedup_txt;
      TextView speedupTxt = ViewBindings.findChildViewById(rootView, id);
      if (speedupTxt == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views. A root that is not a LinearLayout
      // throws ClassCastException at this cast.
      return new KeepAliveNotificaitonBigBinding((LinearLayout) rootView, antivirus, antivirusImg,
          battery, clear, flash, speedup, speedupImg, speedupTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
