/*
 * Adapts a loaded Google NativeAd to the mediator's PreloadedAd contract. `render` moves the
 * layout's `ad_native` subtree into a Google NativeAdView and registers the asset views through
 * `populateViews`. It then binds the ad, so the SDK can track clicks and impressions. The wrapper
 * keeps the mediator view in `adView` while it is attached, and `handleClick` and the close button
 * use it to notify that view. `destroy` releases the SDK objects and drops the view and listener.
 */
package app.ads;

import ad.api.AdData;
import ad.api.AdUnit;

import loader.AdAdapter.AdLoadListener;

import nativead.PreloadedAd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cef.bho.ad.admob.adapter.R;
import cef.bho.ad.mediator.publish.NativeAdView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.UUID;

public class NativeAdWrapper implements PreloadedAd {
  public final NativeAd nativeAd;
  public final AdData adConfig;
  public AdLoadListener listener;
  /**
   * Set by each `render` call and cleared when the view detaches or the wrapper is destroyed, so
   * `handleClick` reaches only a view that is still attached.
   */
  public NativeAdView adView;
  public com.google.android.gms.ads.nativead.NativeAdView googleAdView;

  /**
   * Filled lazily by `getExtras` from the ad configuration rather than at construction.
   */
  public AdUnit extras = new AdUnit();
  public final String uniqueId;

  public NativeAdWrapper(NativeAd nativeAd, AdLoadListener listener, AdData adConfig) {
    // A fresh random ID per wrapper, so two loads of the same ad unit never share an ID.
    this.uniqueId = UUID.randomUUID().toString();
    this.nativeAd = nativeAd;
    this.listener = listener;
    this.adConfig = adConfig;
  }

  public void handleClick() {
    NativeAdView view = adView;
    if (view != null) {
      view.notifyAdClicked();
    }
  }

  @Override
  public String getNetworkName() {
    return "admob";
  }

  @Override
  public NativeAd getAdObject() {
    return nativeAd;
  }

  @Override
  public String getSdkPackage() {
    return "com.google.android.gms.ads";
  }

  @Override
  public String getSourceTag() {
    return "";
  }

  @Override
  public String getFormat() {
    return "native";
  }

  @Override
  public String getPlacementId() {
    return "";
  }

  @Override
  public AdUnit getExtras() {
    // Copies the configured extras only while the params map is empty, so repeated calls do not
    // copy again. A config without extras leaves the map empty for later calls to retry.
    if (adConfig != null && adConfig.getExtras() != null && extras.getParams().isEmpty()) {
      extras.getParams().putAll(adConfig.getExtras());
    }
    return extras;
  }

  @Override
  public void render(Context context, NativeAdView adView) {
    if (nativeAd == null || context == null || adView == null) {
      return;
    }

    // The field is assigned before the `ad_native` check, so a layout without that view still
    // becomes the click target.
    this.adView = adView;
    View customView = adView.findViewById(R.id.ad_native);
    if (customView == null) {
      return;
    }

    // Clearing the container detaches `customView` if it was a direct child. If it sat deeper, its
    // parent is still set, so that parent is cleared too. Without both steps, `addView` below
    // would reject a child that already has a parent.
    adView.removeAllViews();

    ViewGroup customParent = (ViewGroup) customView.getParent();
    if (customParent != null) {
      customParent.removeAllViews();
    }

    googleAdView = new com.google.android.gms.ads.nativead.NativeAdView(context);
    googleAdView.addView(customView);
    adView.addView(googleAdView);
    // Asset views are registered before `setNativeAd`, so the SDK knows them when the ad is bound.
    populateViews(context, googleAdView);
    googleAdView.setNativeAd(nativeAd);
    adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) { }

      @Override
      public void onViewDetachedFromWindow(View v) {
        // Each `render` adds another listener, and any of them clears the field on detach.
        NativeAdWrapper.this.adView = null;
      }
    });

    View closeBtn = adView.findViewById(R.id.ad_close);
    if (closeBtn != null) {
      closeBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // After `destroy` the listener is null, so a tap on close then does nothing, including
          // no view notification.
          if (listener == null) {
            return;
          }
          listener.onAdClosed(NativeAdWrapper.this, false);
          // This is the render parameter, not the field, so it is notified even after detach
          // cleared the field.
          adView.notifyAdClosed();
        }
      });
    }
  }

  @Override
  public void destroy() {
    if (nativeAd != null) {
      nativeAd.destroy();
    }
    if (googleAdView != null) {
      googleAdView.destroy();
    }
    // `nativeAd` is final and stays referenced after destroy; only the view and listener are
    // released here.
    adView = null;
    listener = null;
  }

  @Override
  public String getUniqueId() {
    return uniqueId;
  }

  /**
   * Each asset is looked up by ID inside the given Google view. Views missing from the layout are
   * skipped, so layouts may include any subset of the assets.
   */
  public final void populateViews(Context context, com.google.android.gms.ads.nativead.NativeAdView adView) {
    FrameLayout mediaView = adView.findViewById(R.id.ad_media);
    if (mediaView != null) {
      mediaView.removeAllViews();
      // Any earlier media child is removed first, so re-rendering into the same layout holds a
      // single MediaView that fills its container.
      MediaView googleMediaView = new MediaView(context);
      mediaView.addView(
          googleMediaView,
          new FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT));
      adView.setMediaView(googleMediaView);
    }

    TextView headlineTextView = adView.findViewById(R.id.ad_headline);
    if (headlineTextView != null) {
      adView.setHeadlineView(headlineTextView);
      headlineTextView.setText(nativeAd.getHeadline());
    }

    TextView bodyTextView = adView.findViewById(R.id.ad_body);
    if (bodyTextView != null) {
      adView.setBodyView(bodyTextView);
    }

    TextView callToActionTextView = adView.findViewById(R.id.ad_call_to_action);
    if (callToActionTextView != null) {
      adView.setCallToActionView(callToActionTextView);
    }

    ImageView iconImageView = adView.findViewById(R.id.ad_app_icon);
    if (iconImageView != null) {
      adView.setIconView(iconImageView);
    }

    TextView priceTextView = adView.findViewById(R.id.ad_price);
    if (priceTextView != null) {
      adView.setPriceView(priceTextView);
    }

    RatingBar starRatingView = adView.findViewById(R.id.ad_stars);
    if (starRatingView != null) {
      adView.setStarRatingView(starRatingView);
    }

    TextView storeTextView = adView.findViewById(R.id.ad_store);
    if (storeTextView != null) {
      adView.setStoreView(storeTextView);
    }

    TextView advertiserTextView = adView.findViewById(R.id.ad_advertiser);
    if (advertiserTextView != null) {
      adView.setAdvertiserView(advertiserTextView);
    }

    // A missing text or rating asset makes its view INVISIBLE, which keeps its space in the
    // layout. A missing icon uses GONE and collapses. Only the headline is set without a null
    // check.
    if (bodyTextView != null) {
      if (nativeAd.getBody() == null) {
        bodyTextView.setVisibility(View.INVISIBLE);
      } else {
        bodyTextView.setVisibility(View.VISIBLE);
        bodyTextView.setText(nativeAd.getBody());
      }
    }

    if (callToActionTextView != null) {
      if (nativeAd.getCallToAction() == null) {
        callToActionTextView.setVisibility(View.INVISIBLE);
      } else {
        callToActionTextView.setVisibility(View.VISIBLE);
        callToActionTextView.setText(nativeAd.getCallToAction());
      }
    }

    if (iconImageView != null) {
      if (nativeAd.getIcon() == null) {
        iconImageView.setVisibility(View.GONE);
      } else {
        iconImageView.setImageDrawable(nativeAd.getIcon().getDrawable());
        iconImageView.setVisibility(View.VISIBLE);
      }
    }

    if (priceTextView != null) {
      if (nativeAd.getPrice() == null) {
        priceTextView.setVisibility(View.INVISIBLE);
      } else {
        priceTextView.setVisibility(View.VISIBLE);
        priceTextView.setText(nativeAd.getPrice());
      }
    }

    if (storeTextView != null) {
      if (nativeAd.getStore() == null) {
        storeTextView.setVisibility(View.INVISIBLE);
      } else {
        storeTextView.setVisibility(View.VISIBLE);
        storeTextView.setText(nativeAd.getStore());
      }
    }

    if (starRatingView != null) {
      if (nativeAd.getStarRating() == null) {
        starRatingView.setVisibility(View.INVISIBLE);
      } else {
        starRatingView.setRating(nativeAd.getStarRating().floatValue());
        starRatingView.setVisibility(View.VISIBLE);
      }
    }

    if (advertiserTextView != null) {
      if (nativeAd.getAdvertiser() == null) {
        advertiserTextView.setVisibility(View.INVISIBLE);
      } else {
        advertiserTextView.setText(nativeAd.getAdvertiser());
        advertiserTextView.setVisibility(View.VISIBLE);
      }
    }
  }

}
