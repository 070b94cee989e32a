/*
 * Runs at the after-login hook. When the host reports LOGIN_SUCCESS, it keeps the user's UID and
 * name in static fields and then passes them to PlugManager's login. OnPayPlugin and
 * SetGameRolePlugin read these fields, so both depend on a successful login having happened first.
 * Any other status leaves earlier values untouched.
 */
package com.qk.plugin.qianqianad;

import android.app.Activity;
import android.util.Log;

import com.mqaw.plug.PlugManager;
import com.yyxiaomi.entity.OrderInfo;
import com.yyxiaomi.entity.UserInfo;
import com.yyxiaomi.plugin.IPlugin;
import com.yyxiaomi.plugin.PluginStatus;

public class AfterLoginPlugin implements IPlugin {

    private static final String TAG = "com.qk.plugin.qianqian1";

    /**
     * Null until the first successful login; SetGameRolePlugin keeps retrying until this is
     * non-empty.
     */
    public static String uid;
    public static String userName;


    @Override
    public void callPlugin(Object... objects) {
        Log.d(TAG, "call AfterLoginPlugin1");
        Activity activity = (Activity)objects[0];
        Log.d(TAG, "call AfterLoginPlugin, activity = " + activity);
        // Arguments are positional: index 0 is the activity, index 1 the status, and index 2 the
        // user info, which is read only on success.
        PluginStatus status = (PluginStatus)objects[1];
        switch (status){
            case LOGIN_SUCCESS:
                Log.d(TAG, "callPlugin: login success");
                UserInfo userInfo = (UserInfo)objects[2];
                uid = userInfo.getUID();
                userName = userInfo.getUserName();
                //登录成功，传入玩家id和游戏用户名
                PlugManager.getInstance().login(uid, userName);
                break;
            default:
                Log.d(TAG, "callPlugin: login failed");
                break;

        }
    }

    public static String getUid() {
        Log.d(TAG, "getUid: " + uid);
        return uid;
    }

    public static String getUserName() {
        Log.d(TAG, "getUserName: " + userName);
        return userName;
    }

    /**
     * Inserts 50 rows keyed orderNum-0 to orderNum-49, each carrying the current uid and userName.
     */
    private void test(Activity activity) {
        OrderInfoDataBase orderInfoDataBase = OrderInfoDataBase.getInstance(activity);
        for (int i = 0; i < 50; i++) {
            OrderInfoDataBase.DataBean dataBean = new OrderInfoDataBase.DataBean(new OrderInfo(), "orderNum-" + i, uid, userName);
            orderInfoDataBase.addInfo(dataBean);
        }
    }
}
