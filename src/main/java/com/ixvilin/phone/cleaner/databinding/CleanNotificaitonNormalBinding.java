/*
 * Builds a typed view holder for the clean_notificaiton_normal layout. inflate creates the view
 * tree from that layout resource and passes its root to bind, which looks up six child views by id
 * and stores them, with the root, in final fields. Callers then use the public fields and getRoot
 * instead of searching the tree themselves. If an id is missing, or the root is not a
 * LinearLayout, bind throws rather than returning a partly filled holder.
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

public final class CleanNotificaitonNormalBinding implements ViewBinding {
  /**
   * Root of the bound tree; it is private and reachable only through getRoot, which returns it as
   * a LinearLayout rather than a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnTxt;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleColorEnd;

  @NonNull
  public final TextView titleColorStart;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is
   * non-null.
   */
  private CleanNotificaitonNormalBinding(@NonNull LinearLayout rootView, @NonNull TextView btnTxt,
      @NonNull TextView desc, @NonNull ImageView icon, @NonNull TextView title,
      @NonNull TextView titleColorEnd, @NonNull TextView titleColorStart) {
    this.rootView = rootView;
    this.btnTxt = btnTxt;
    this.desc = desc;
    this.icon = icon;
    this.title = title;
    this.titleColorEnd = titleColorEnd;
    this.titleColorStart = titleColorStart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CleanNotificaitonNormalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CleanNotificaitonNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; passing parent still lets the inflater create layout
    // params for the root from it. Attaching happens separately below, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.clean_notificaiton_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CleanNotificaitonNormalBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id that came back null and the error
    // can name it.
    int id;
    // Lookups run in the listed order and stop at the first miss. For example, if title is absent,
    // btn_txt, desc and icon resolve, the block exits at title, and title_color_end and
    // title_color_start are never searched.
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

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_color_end;
      TextView titleColorEnd = ViewBindings.findChildViewById(rootView, id);
      if (titleColorEnd == null) {
        break missingId;
      }

      id = R.id.title_color_start;
      TextView titleColorStart = ViewBindings.findChildViewById(rootView, id);
      if (titleColorStart == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast also requires the root itself to be a
      // LinearLayout, otherwise a ClassCastException is thrown here.
      return new CleanNotificaitonNormalBinding((LinearLayout) rootView, btnTxt, desc, icon, title,
          titleColorEnd, titleColorStart);
    }
    // getResourceName turns the failing id into its package:type/entry form, ending in, for
    // example, id/desc, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
