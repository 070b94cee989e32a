/*
 * Stand-in for the channel SDK's login notifier (com.yyxiaomi).
 */
package com.yyxiaomi.notifier;

import com.yyxiaomi.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String error, String detail);
}
