/*
 * Holds a static reference to the activity the engine runs in; init sets it and onDestroy clears
 * it.
 */
package quasadex;

import android.app.Activity;

/**
 * Keeps the activity that the engine runs in.
 */
public class LayaApp {
    private static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    public static void onDestroy() {
        mActivity = null;
    }
}
