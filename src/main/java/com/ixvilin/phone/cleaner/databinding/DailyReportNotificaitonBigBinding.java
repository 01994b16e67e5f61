/*
 * Builds the view holder for daily_report_notificaiton_big, the largest layout in this group.
 * inflate creates the tree from that resource and passes its root to bind. bind resolves fifteen
 * child views by id: text views, the image bm, six numbered images and a ViewFlipper. It then
 * passes them to the private constructor. Callers reach the views through public final fields and
 * the root through getRoot. bind either returns a fully populated holder or throws, naming the
 * first id it could not find.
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

import com.ixvilin.R;

public final class DailyReportNotificaitonBigBinding implements ViewBinding {
  /**
   * Private root of the bound tree; getRoot exposes it with its LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appPercent;

  @NonNull
  public final ImageView bm;

  @NonNull
  public final TextView btnTxt;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView imagePercent;

  /**
   * iv1 through iv6 are six separate fields, each bound by its own lookup, and no array or loop
   * ties them together. Adding another image therefore means adding a field, a constructor
   * parameter and a lookup in bind.
   */
  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final ImageView iv3;

  @NonNull
  public final ImageView iv4;

  @NonNull
  public final ImageView iv5;

  @NonNull
  public final ImageView iv6;

  @NonNull
  public final TextView otherPercent;

  @NonNull
  public final TextView percent;

  @NonNull
  public final ViewFlipper vf;

  @NonNull
  public final TextView videoPercent;

  /**
   * Takes the root plus fifteen views, in the same order that bind looks them up; only bind calls
   * it, after every lookup has returned non-null.
   */
  private DailyReportNotificaitonBigBinding(@NonNull LinearLayout rootView,
      @NonNull TextView appPercent, @NonNull ImageView bm, @NonNull TextView btnTxt,
      @NonNull TextView date, @NonNull TextView imagePercent, @NonNull ImageView iv1,
      @NonNull ImageView iv2, @NonNull ImageView iv3, @NonNull ImageView iv4,
      @NonNull ImageView iv5, @NonNull ImageView iv6, @NonNull TextView otherPercent,
      @NonNull TextView percent, @NonNull ViewFlipper vf, @NonNull TextView videoPercent) {
    this.rootView = rootView;
    this.appPercent = appPercent;
    this.bm = bm;
    this.btnTxt = btnTxt;
    this.date = date;
    this.imagePercent = imagePercent;
    this.iv1 = iv1;
    this.iv2 = iv2;
    this.iv3 = iv3;
    this.iv4 = iv4;
    this.iv5 = iv5;
    this.iv6 = iv6;
    this.otherPercent = otherPercent;
    this.percent = percent;
    this.vf = vf;
    this.videoPercent = videoPercent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DailyReportNotificaitonBigBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent, so the root is neither attached nor given layout params
    // derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DailyReportNotificaitonBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent with attachToRoot false, so the returned view is always this
    // layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.daily_report_notificaiton_big, parent, false);
    if (attachToParent) {
      // Adding the root here rather than through attachToRoot keeps bind working on the layout
      // root. Inflating with attachToRoot true would return the parent instead. A true
      // attachToParent with a null parent fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DailyReportNotificaitonBigBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it holds exactly the id whose lookup returned
    // null.
    int id;
    // Any null lookup breaks out of this block to the throw below. For example, if iv4 is missing,
    // app_percent through iv3 resolve, the break happens at iv4, and the six ids after it are
    // never checked.
    missingId: {
      id = R.id.app_percent;
      TextView appPercent = ViewBindings.findChildViewById(rootView, id);
      if (appPercent == null) {
        break missingId;
      }

      id = R.id.bm;
      ImageView bm = ViewBindings.findChildViewById(rootView, id);
      if (bm == null) {
        break missingId;
      }

      id = R.id.btn_txt;
      TextView btnTxt = ViewBindings.findChildViewById(rootView, id);
      if (btnTxt == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.image_percent;
      TextView imagePercent = ViewBindings.findChildViewById(rootView, id);
      if (imagePercent == null) {
        break missingId;
      }

      id = R.id.iv1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv2;
      ImageView iv2 = ViewBindings.findChildViewById(rootView, id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.iv3;
      ImageView iv3 = ViewBindings.findChildViewById(rootView, id);
      if (iv3 == null) {
        break missingId;
      }

      id = R.id.iv4;
      ImageView iv4 = ViewBindings.findChildViewById(rootView, id);
      if (iv4 == null) {
        break missingId;
      }

      id = R.id.iv5;
      ImageView iv5 = ViewBindings.findChildViewById(rootView, id);
      if (iv5 == null) {
        break missingId;
      }

      id = R.id.iv6;
      ImageView iv6 = ViewBindings.findChildViewById(rootView, id);
      if (iv6 == null) {
        break missingId;
      }

      id = R.id.other_percent;
      TextView otherPercent = ViewBindings.findChildViewById(rootView, id);
      if (otherPercent == null) {
        break missingId;
      }

      id = R.id.percent;
      TextView percent = ViewBindings.findChildViewById(rootView, id);
      if (percent == null) {
        break missingId;
      }

      id = R.id.vf;
      // A view with id vf that is not a ViewFlipper fails at this assignment with
      // ClassCastException, not with the missing-id error.
      ViewFlipper vf = ViewBindings.findChildViewById(rootView, id);
      if (vf == null) {
        break missingId;
      }

      id = R.id.video_percent;
      TextView videoPercent = ViewBindings.findChildViewById(rootView, id);
      if (videoPercent == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed. The cast still requires the root view to be
      // a LinearLayout.
      return new DailyReportNotificaitonBigBinding((LinearLayout) rootView, appPercent, bm, btnTxt,
          date, imagePercent, iv1, iv2, iv3, iv4, iv5, iv6, otherPercent, percent, vf,
          videoPercent);
    }
    // The name comes from whatever id was last assigned, so it always matches the lookup that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws a NullPointerException carrying the resource name instead of returning null, so
    // callers never receive a holder with an unset view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
