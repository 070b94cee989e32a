/*
 * Forwards account, payment and lifecycle events to the game's script by turning each one into a
 * call expression that runs through the engine's JNI. Login and account switch also record the
 * account in userJson. JSON payloads pass through JSONObject.quote, so the script receives a
 * single string literal that it must parse itself. For example, reLogin(false) becomes the script
 * text reLogin(false).
 */
package quasadex;

import org.json.JSONObject;

import layaair.game.browser.ConchJNI;

/**
 * Hands the SDK's events to the game's JS: each method calls the JS function of its own name.
 */
public class JSBridge {
    /**
     * RequestHttpTask calls httpBack on this field, so it must be set before any fetch completes.
     */
    public static MainActivity mMainActivity;
    public static String resourceUrl = "";
    public static String apiUrl = "";
    /**
     * The last login or switched account, null after a logout.
     */
    public static JSONObject userJson;

    public static void onLoginSuccess(JSONObject jsonObject) {
        userJson = jsonObject;
        callJS("onLoginSuccess", JSONObject.quote(jsonObject.toString()));
    }

    public static void switchAccount(JSONObject jsonObject) {
        userJson = jsonObject;
        callJS("switchAccount", JSONObject.quote(jsonObject.toString()));
    }

    public static void cancelLogin() {
        callJS("cancelLogin", "");
    }

    public static void reLogin(boolean isLogin) {
        callJS("reLogin", String.valueOf(isLogin));
    }

    public static void onPayQuickSuccess(JSONObject jsonObject) {
        callJS("onPayQuickSuccess", JSONObject.quote(jsonObject.toString()));
    }

    public static void onStart() {
        callJS("onStart", "");
    }

    private static void callJS(String function, String argument) {
        ConchJNI.RunJS(function + "(" + argument + ")");
    }
}
