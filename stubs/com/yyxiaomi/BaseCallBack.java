/*
 * Stand-in for the channel SDK (com.yyxiaomi): a result callback.
 */
package com.yyxiaomi;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
