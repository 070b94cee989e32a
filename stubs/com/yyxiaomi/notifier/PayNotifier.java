/*
 * Stand-in for the channel SDK's pay notifier (com.yyxiaomi).
 */
package com.yyxiaomi.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String error, String detail);
}
