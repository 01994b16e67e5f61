/*
 * Binds the layout_exit_ad layout, whose root is a NativeAdView from the ad mediator library, and
 * exposes its ad headline, body, button, icon, media and container views as fields. Inflation and
 * binding run in a fixed order: inflate creates the tree, then bind checks eleven ids one after
 * another and either builds the binding or throws, naming the first id it could not find. The root
 * appears both as rootView, returned by getRoot, and as the public nvAdView field.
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

import cef.bho.ad.mediator.publish.MediaView;
import cef.bho.ad.mediator.publish.NativeAdView;

import com.ixvilin.R;

public final class LayoutExitAdBinding implements ViewBinding {
  /**
   * The inflated root itself. bind casts it to NativeAdView, so a different root type fails with
   * ClassCastException.
   */
  @NonNull
  private final NativeAdView rootView;

  /**
   * Every public view field holds the child found under its id at bind time and is never
   * reassigned.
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
  public final MediaView adMedia;

  @NonNull
  public final CardView adMediaParent;

  @NonNull
  public final ConstraintLayout adNative;

  @NonNull
  public final CardView cvIcon;

  @NonNull
  public final ImageView ivAdLabel;

  /**
   * The same object as rootView, filled by casting the root rather than by an id lookup.
   */
  @NonNull
  public final NativeAdView nvAdView;

  /**
   * Private, so every instance comes from bind with all views already checked non-null.
   */
  private LayoutExitAdBinding(@NonNull NativeAdView rootView, @NonNull ImageView adAppIcon,
      @NonNull TextView adBody, @NonNull Button adCallToAction,
      @NonNull FrameLayout adChoicesContainer, @NonNull TextView adHeadline,
      @NonNull FrameLayout adIconContainer, @NonNull MediaView adMedia,
      @NonNull CardView adMediaParent, @NonNull ConstraintLayout adNative, @NonNull CardView cvIcon,
      @NonNull ImageView ivAdLabel, @NonNull NativeAdView nvAdView) {
    this.rootView = rootView;
    this.adAppIcon = adAppIcon;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adChoicesContainer = adChoicesContainer;
    this.adHeadline = adHeadline;
    this.adIconContainer = adIconContainer;
    this.adMedia = adMedia;
    this.adMediaParent = adMediaParent;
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
  public static LayoutExitAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent and no attaching, so the caller adds the root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutExitAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching the root, even though parent is passed for
    // layout params. The addView below does the attaching instead, and it requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_exit_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutExitAdBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before looking it up, so breaking out leaves id on the failed
    // lookup. If cv_icon is missing, nine lookups have passed and cv_icon is reported.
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

      id = R.id.ad_media;
      MediaView adMedia = ViewBindings.findChildViewById(rootView, id);
      if (adMedia == null) {
        break missingId;
      }

      id = R.id.ad_media_parent;
      CardView adMediaParent = ViewBindings.findChildViewById(rootView, id);
      if (adMediaParent == null) {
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

      // The lookup helper scans only below the root, so the NativeAdView at the top is reached by
      // this cast.
      NativeAdView nvAdView = (NativeAdView) rootView;

      return new LayoutExitAdBinding((NativeAdView) rootView, adAppIcon, adBody, adCallToAction,
          adChoicesContainer, adHeadline, adIconContainer, adMedia, adMediaParent, adNative, cvIcon,
          ivAdLabel, nvAdView);
    }
    // Builds a readable package:type/name id for the message, then throws NullPointerException
    // instead of returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
