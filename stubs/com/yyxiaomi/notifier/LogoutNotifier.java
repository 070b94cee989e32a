/*
 * Stand-in for the channel SDK's logout notifier (com.yyxiaomi).
 */
package com.yyxiaomi.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String error, String detail);
}
