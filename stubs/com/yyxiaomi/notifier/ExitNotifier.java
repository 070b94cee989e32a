/*
 * Stand-in for the channel SDK's exit notifier (com.yyxiaomi).
 */
package com.yyxiaomi.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String error, String detail);
}
