/*
 * Stand-in for the channel SDK's sign-in (com.yyxiaomi): login only logs the request. The SDK's
 * answer comes through the login notifier and the AFTER_LOGIN plug-in node, which a test or run
 * calls in the SDK's place.
 */
package com.yyxiaomi;

import android.app.Activity;
import android.util.Log;

public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        Log.d("User", "login");
    }
}
