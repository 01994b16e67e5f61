/*
 * Determines the device country as an uppercase code. It tries the SIM first, then the network,
 * then the default locale and the system configuration's first locale. `getCountryCode` caches the
 * result, and `countrySource` records which source supplied it.
 */
package app.device;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

public class CountryUtils {

  public static String cachedCountry = "";

  // Where the last country came from: 1 = SIM, 2 = network, 3 = locale, 0 = none.
  public static int countrySource;

  public static String detectCountry(Context context) {
    // Reset first, so a failed lookup leaves 0 rather than the source of an earlier call.
    countrySource = 0;
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      String country = tm.getSimCountryIso();
      if (!TextUtils.isEmpty(country)) {
        countrySource = 1;
        return country.toUpperCase(Locale.getDefault());
      }
      String networkCountry = tm.getNetworkCountryIso();
      if (!TextUtils.isEmpty(networkCountry)) {
        countrySource = 2;
        return networkCountry.toUpperCase(Locale.getDefault());
      }
      String localeCountry = Locale.getDefault().getCountry();
      if (TextUtils.isEmpty(localeCountry)) {
        localeCountry =
            ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getCountry();
      }
      if (!TextUtils.isEmpty(localeCountry)) {
        countrySource = 3;
        return localeCountry.toUpperCase(Locale.getDefault());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Reads `countrySource` right after its own `detectCountry` call; the class lock keeps
   * `getSimCountry` from changing it in between. An empty result is not treated as cached, so the
   * next call detects again.
   */
  public static synchronized String getCountryCode(Context context) {
    if (!TextUtils.isEmpty(cachedCountry)) {
      return cachedCountry;
    }
    cachedCountry = detectCountry(context);
    // A US or GB country taken only from the locale is reported as OTHERS.
    if (countrySource == 3 && ("US".equalsIgnoreCase(cachedCountry)
        || "GB".equalsIgnoreCase(cachedCountry))) {
      // OTHERS is cached too, so later calls return it without detecting again.
      cachedCountry = "OTHERS";
    }
    return cachedCountry;
  }

  /**
   * Bypasses the cache and does not update `cachedCountry`, but does set `countrySource` to 1 on
   * success.
   */
  public static synchronized String getSimCountry(Context context) {
    try {
      String country = ((TelephonyManager) context
          .getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
      if (!TextUtils.isEmpty(country)) {
        countrySource = 1;
        return country.toUpperCase(Locale.getDefault());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

}
