// STAND-IN: not an ad SDK. Shared helper of the stand-in ad SDKs under stubs/ (Google Mobile Ads,
// AppLovin MAX, Mintegral), which serve plain placeholder ads without any network.
package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

public final class StandInAds {

    /**
     * The setting: a system property holding a comma-separated list of unit ids that answer
     * no-fill, e.g. {@code -Dads.standin.nofill=unit-a,unit-b}. Read at every load.
     */
    public static final String NO_FILL_PROPERTY = "ads.standin.nofill";

    public static final String HEADLINE = "Stand-in ad";
    public static final String CALL_TO_ACTION = "Open";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    public static boolean isNoFill(String unitId) {
        String list = System.getProperty(NO_FILL_PROPERTY, "");
        return unitId != null && Arrays.asList(list.split("\\s*,\\s*")).contains(unitId);
    }

    public static String body(String format, String unitId) {
        return "Placeholder " + format + " ad of unit " + unitId;
    }

    /** Answers a load later on the main thread, as the SDKs do. */
    public static void post(Runnable answer) {
        MAIN.post(answer);
    }

    /** A solid view with headline, body and call-to-action text. */
    public static LinearLayout placeholderView(Context context, String body) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
        view.addView(text(context, HEADLINE, 18));
        view.addView(text(context, body, 14));
        view.addView(text(context, CALL_TO_ACTION, 16));
        return view;
    }

    private static TextView text(Context context, String value, int sp) {
        TextView text = new TextView(context);
        text.setText(value);
        text.setTextColor(Color.WHITE);
        text.setTextSize(sp);
        text.setGravity(Gravity.CENTER);
        return text;
    }
}
