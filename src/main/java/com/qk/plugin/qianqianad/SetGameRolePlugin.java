/*
 * Runs at the set-game-role hook: it waits until a user has logged in, then restarts pay-status
 * polling for every order left in OrderInfoDataBase, pairing each with the current role. It then
 * reports the role to PlugManager. Login state is read from AfterLoginPlugin's static uid.
 */
package com.qk.plugin.qianqianad;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.mqaw.plug.PlugManager;
import com.mqaw.plug.entity.RoleInfo;
import com.yyxiaomi.entity.GameRoleInfo;
import com.yyxiaomi.plugin.IPlugin;

import java.util.List;

public class SetGameRolePlugin implements IPlugin {

    private static final String TAG = "com.qk.plugin.qianqian1";

    @Override
    public void callPlugin(final Object... objects) {
        // 未登录时每秒重试，直到拿到uid
        if (TextUtils.isEmpty(AfterLoginPlugin.getUid())) {
            // new Handler() binds to the calling thread's Looper, so each retry reruns on that
            // thread with the same arguments. There is no retry limit.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callPlugin(objects);
                }
            }, 1000);
            return;
        }
        Log.d(TAG, "call SetGameRolePlugin");
        // Arguments are positional: 0 is the activity, 1 the role and 2 a Boolean flag.
        Activity activity = (Activity) objects[0];
        Log.d(TAG, "callPlugin: activity == " + activity);
        GameRoleInfo gameRoleInfo = (GameRoleInfo) objects[1];
        Boolean boo = (Boolean) objects[2];
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setGameRoleID(gameRoleInfo.getGameRoleID());
        roleInfo.setGameRoleName(gameRoleInfo.getGameRoleName());
        roleInfo.setServerID(gameRoleInfo.getServerID());
        roleInfo.setServerName(gameRoleInfo.getServerName());
        roleInfo.setGameRoleLevel(gameRoleInfo.getGameRoleLevel());
        roleInfo.setVipLevel(gameRoleInfo.getVipLevel());

        Log.d(TAG, "callPlugin: " + roleInfo.toString());

        OrderInfoDataBase orderInfoDataBase = OrderInfoDataBase.getInstance(activity.getApplicationContext());
        // Each call starts one polling thread per stored row, so two calls while rows remain poll
        // the same order in two threads.
        List<OrderInfoDataBase.DataBean> query = orderInfoDataBase.query();
        for (OrderInfoDataBase.DataBean queryBean : query) {
            OnPayPlugin.pollPayStatus(activity, queryBean.getSdkOrderId(), queryBean.getOrderInfo(), gameRoleInfo);
        }
        PlugManager.getInstance().setGameRoleInfo(AfterLoginPlugin.getUid(), AfterLoginPlugin.userName, roleInfo);
    }
}
