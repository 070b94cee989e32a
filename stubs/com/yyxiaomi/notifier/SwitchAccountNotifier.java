/*
 * Stand-in for the channel SDK's switch account notifier (com.yyxiaomi).
 */
package com.yyxiaomi.notifier;

import com.yyxiaomi.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String error, String detail);
}
