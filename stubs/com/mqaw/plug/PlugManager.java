/*
 * Stand-in for the ad/attribution SDK (com.mqaw.plug), an ad service that no registry serves:
 * plain, it logs each report with its arguments under the tag "PlugManager".
 */
package com.mqaw.plug;

import android.app.Activity;
import android.util.Log;

import com.mqaw.plug.entity.RoleInfo;

public class PlugManager {
    private static final String TAG = "PlugManager";
    private static final PlugManager instance = new PlugManager();

    public static PlugManager getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String channelType) {
        Log.d(TAG, "init " + productCode + " " + channelType);
    }

    public void login(String uid, String userName) {
        Log.d(TAG, "login " + uid + " " + userName);
    }

    public void setGameRoleInfo(String uid, String userName, RoleInfo roleInfo) {
        Log.d(TAG, "setGameRoleInfo " + uid + " " + userName + " " + roleInfo);
    }

    public void pay(String sdkOrderID, String cpOrderID, String uid, String userName, RoleInfo roleInfo,
                    String goodsID, String goodsName, float amount, String currency) {
        Log.d(TAG, "pay " + sdkOrderID + " " + cpOrderID + " " + uid + " " + userName + " " + roleInfo
                + " " + goodsID + " " + goodsName + " " + amount + " " + currency);
    }

    public void exit() {
        Log.d(TAG, "exit");
    }
}
