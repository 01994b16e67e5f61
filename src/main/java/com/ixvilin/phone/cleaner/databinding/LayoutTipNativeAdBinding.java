/*
 * Holds the views of the layout_tip_native_ad layout, a NativeAdView root carrying ad text, icon,
 * button and container views but no media view. inflate creates the tree and passes the root to
 * bind. bind checks nine child ids in order and returns a complete binding, or throws naming the
 * first id it could not find. The root is exposed both through getRoot and as the nvAdView field.
 */
package com.ixvilin.phone.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cef.bho.ad.mediator.publish.NativeAdView;

import com.ixvilin.R;

public final class LayoutTipNativeAdBinding implements ViewBinding {
  /**
   * The inflated NativeAdView root, returned by getRoot.
   */
  @NonNull
  private final NativeAdView rootView;

  /**
   * Each field is set once, in the private constructor, and is non-null for the binding's whole
   * life.
   */
  @NonNull
  public final ImageView adAppIcon;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final Button adCallToAction;

  @NonNull
  public final FrameLayout adChoicesContainer;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final FrameLayout adIconContainer;

  @NonNull
  public final ConstraintLayout adNative;

  @NonNull
  public final CardView cvIcon;

  @NonNull
  public final ImageView ivAdLabel;

  /**
   * Filled from the root by cast, not by lookup, so it is the same object getRoot returns.
   */
  @NonNull
  public final NativeAdView nvAdView;

  /**
   * Reached only through bind, after all nine lookups have succeeded.
   */
  private LayoutTipNativeAdBinding(@NonNull NativeAdView rootView, @NonNull ImageView adAppIcon,
      @NonNull TextView adBody, @NonNull Button adCallToAction,
      @NonNull FrameLayout adChoicesContainer, @NonNull TextView adHeadline,
      @NonNull FrameLayout adIconContainer, @NonNull ConstraintLayout adNative,
      @NonNull CardView cvIcon, @NonNull ImageView ivAdLabel, @NonNull NativeAdView nvAdView) {
    this.rootView = rootView;
    this.adAppIcon = adAppIcon;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adChoicesContainer = adChoicesContainer;
    this.adHeadline = adHeadline;
    this.adIconContainer = adIconContainer;
    this.adNative = adNative;
    this.cvIcon = cvIcon;
    this.ivAdLabel = ivAdLabel;
    this.nvAdView = nvAdView;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTipNativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTipNativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here. Attaching, when requested, happens through
    // addView below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_tip_native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTipNativeAdBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves this block early with id set to the missing view's id. If ad_native
    // is absent, for example, six lookups have passed and ad_native is named in the exception.
    missingId: {
      id = R.id.ad_app_icon;
      ImageView adAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (adAppIcon == null) {
        break missingId;
      }

      id = R.id.ad_body;
      TextView adBody = ViewBindings.findChildViewById(rootView, id);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      Button adCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_choices_container;
      FrameLayout adChoicesContainer = ViewBindings.findChildViewById(rootView, id);
      if (adChoicesContainer == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      TextView adHeadline = ViewBindings.findChildViewById(rootView, id);
      if (adHeadline == null) {
        break missingId;
      }

      id = R.id.ad_icon_container;
      FrameLayout adIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (adIconContainer == null) {
        break missingId;
      }

      id = R.id.ad_native;
      ConstraintLayout adNative = ViewBindings.findChildViewById(rootView, id);
      if (adNative == null) {
        break missingId;
      }

      id = R.id.cv_icon;
      CardView cvIcon = ViewBindings.findChildViewById(rootView, id);
      if (cvIcon == null) {
        break missingId;
      }

      id = R.id.iv_ad_label;
      ImageView ivAdLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivAdLabel == null) {
        break missingId;
      }

      // findChildViewById does not match the root itself, so the top-level NativeAdView comes from
      // this cast.
      NativeAdView nvAdView = (NativeAdView) rootView;

      return new LayoutTipNativeAdBinding((NativeAdView) rootView, adAppIcon, adBody, adCallToAction,
          adChoicesContainer, adHeadline, adIconContainer, adNative, cvIcon, ivAdLabel, nvAdView);
    }
    // Converts the numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
