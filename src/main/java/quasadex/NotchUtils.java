/*
 * Reports whether the window has a display cutout and how far its top safe inset reaches. Both
 * answers come from the root window insets of the activity's decor view.
 */
package quasadex;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Reads the display cutout that the window reports. No insets yet means no notch.
 */
public class NotchUtils {

    public static boolean isNotch(Activity activity) {
        return getCutout(activity) != null;
    }

    /**
     * The cutout's top safe inset, 0 without a cutout.
     */
    public static int getSafeHeight(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    private static DisplayCutout getCutout(Activity activity) {
        // Cutouts exist only from API 28 (P), so older systems are treated as having none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
