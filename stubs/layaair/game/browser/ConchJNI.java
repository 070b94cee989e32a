/*
 * Stand-in for the LayaAir engine's script bridge (layaair.game): logs the script it would run in
 * the game under the tag "ConchJNI".
 */
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static void RunJS(String script) {
        Log.d("ConchJNI", script);
    }
}
