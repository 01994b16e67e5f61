/*
 * Wraps an AdMob AdView as the banner-format AdInstance. It reports a fixed network name, SDK
 * package and format, and an empty placement id and source tag. Each wrapper gets a random UUID at
 * construction, which getUniqueId returns.
 */
package admob.banner;

import ad.api.AdData;
import ad.api.AdUnit;

import ad.adapter.AdInstance;

import loader.AdAdapter;

import com.google.android.gms.ads.AdView;

import java.util.UUID;

public class BannerAd implements AdInstance {

    public final AdView adView;
    public final AdData adConfig;
    public final AdAdapter.AdLoadListener listener;
    public Boolean visible = true;
    public AdUnit mediationExtras = new AdUnit();
    public final String uniqueKey = UUID.randomUUID().toString();

    public BannerAd(AdView adView, AdData adConfig, AdAdapter.AdLoadListener listener) {
        this.adView = adView;
        this.adConfig = adConfig;
        this.listener = listener;
    }

    @Override
    public AdUnit getExtras() {
        if (adConfig != null && adConfig.getExtras() != null) {
            // Config extras are copied only while the params map is empty. The first call fills
            // the map, and later calls return the same object unchanged. If the config extras are
            // themselves empty, the copy repeats on each call with no effect.
            if (mediationExtras.getParams().isEmpty()) {
                mediationExtras.getParams().putAll(adConfig.getExtras());
            }
        }
        return mediationExtras;
    }

    @Override
    public String getPlacementId() {
        return "";
    }

    @Override
    public String getNetworkName() {
        return "admob";
    }

    @Override
    public String getSdkPackage() {
        return "com.google.android.gms.ads";
    }

    @Override
    public Object getAdObject() {
        return adView;
    }

    @Override
    public String getSourceTag() {
        return "";
    }

    @Override
    public String getFormat() {
        return "banner";
    }

    @Override
    public String getUniqueId() {
        return uniqueKey;
    }
}
