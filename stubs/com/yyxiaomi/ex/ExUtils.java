/*
 * Stand-in for the channel SDK's error printer (com.yyxiaomi).
 */
package com.yyxiaomi.ex;

import android.util.Log;

public class ExUtils {
    public static void printThrowableInfo(Throwable throwable) {
        Log.e("ExUtils", Log.getStackTraceString(throwable));
    }
}
