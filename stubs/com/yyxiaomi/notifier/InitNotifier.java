/*
 * Stand-in for the channel SDK's init notifier (com.yyxiaomi).
 */
package com.yyxiaomi.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String error, String detail);
}
