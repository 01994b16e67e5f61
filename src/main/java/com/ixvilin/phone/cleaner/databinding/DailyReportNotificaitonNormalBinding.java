/*
 * Builds the view holder for daily_report_notificaiton_normal, which has only two required views,
 * btn_txt and date. inflate creates the tree from the layout and hands its root to bind. bind
 * resolves both views by id and wraps them with the root in final fields. It throws with the
 * missing id's name if either lookup fails.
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

public final class DailyReportNotificaitonNormalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnTxt;

  @NonNull
  public final TextView date;

  /**
   * Private; bind calls it only after both views have been found.
   */
  private DailyReportNotificaitonNormalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnTxt, @NonNull TextView date) {
    this.rootView = rootView;
    this.btnTxt = btnTxt;
    this.date = date;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DailyReportNotificaitonNormalBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is not attached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DailyReportNotificaitonNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate itself never attaches the root, because attachToRoot is false; a true attachToParent
    // relies on parent being non-null for the addView below.
    View root = inflater.inflate(R.layout.daily_report_notificaiton_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DailyReportNotificaitonNormalBinding bind(@NonNull View rootView) {
    int id;
    // btn_txt is checked before date, so if both ids are missing the message names btn_txt.
    missingId: {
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

      // The root itself must be a LinearLayout, or this cast throws ClassCastException even though
      // both ids resolved.
      return new DailyReportNotificaitonNormalBinding((LinearLayout) rootView, btnTxt, date);
    }
    // getResourceName is called with the id that failed, producing a package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
