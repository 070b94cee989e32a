/*
 * Holds one static screen-bright wake lock. acquireLock creates and takes a new lock only when
 * none is held, and releaseLock drops it only when held, so repeated calls on either side do
 * nothing.
 */
package quasadex;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while the game is in front. The lock is held at most once.
 */
public class WakeLockUtil {
    private static PowerManager.WakeLock wakeLock;

    public static void acquireLock(Activity activity) {
        if (wakeLock != null && wakeLock.isHeld()) {
            return;
        }
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen lit briefly after release instead of letting it dim at
        // once.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "quasadex:game");
        wakeLock.acquire();
    }

    public static void releaseLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
