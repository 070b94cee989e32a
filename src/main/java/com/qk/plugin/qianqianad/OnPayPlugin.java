/*
 * Before the host hands a payment to the channel, saves the order in OrderInfoDataBase and starts
 * a background thread that asks the server for the order's pay status up to seven times. When the
 * server reports status "1", the order and the player's role are reported through PlugManager's
 * pay. Either way, once polling ends the saved row is deleted. Rows that survive a restart are
 * picked up again by SetGameRolePlugin, which calls pollPayStatus for each, and uid and userName
 * come from AfterLoginPlugin's static fields.
 */
package com.qk.plugin.qianqianad;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.mqaw.plug.PlugManager;
import com.mqaw.plug.entity.RoleInfo;
import com.yyxiaomi.entity.GameRoleInfo;
import com.yyxiaomi.entity.OrderInfo;
import com.yyxiaomi.ex.ExUtils;
import com.yyxiaomi.net.ApiResult;
import com.yyxiaomi.net.Connect;
import com.yyxiaomi.plugin.IPlugin;
import com.yyxiaomi.utility.AppConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class OnPayPlugin implements IPlugin {
    Handler handelHandler;
    public static Activity mActivity = null;
    private static Connect connect = Connect.getInstance();

    /**
     * Read once when the class loads; the value "1" selects the short test intervals in the
     * polling loop.
     */
    private static final String testPayRecall = AppConfig.getInstance().getConfigValue("quicksdk_test_payRecall");

    @Override
    public void callPlugin(Object... objects) {
        Log.d("com.qk.plugin.qianqian1", "call OnPayPlugin");

        try {//保存本次交易订单
            Activity activity = (Activity) objects[0];
            mActivity = activity;
            // Arguments are positional: 0 is the activity, 2 the order, 3 the role and 4 the SDK
            // order number; index 1 is not read. A wrong type or a short array throws and is
            // caught below, so nothing is saved or polled.
            GameRoleInfo roleInfo = (GameRoleInfo) objects[3];
            OrderInfo orderInfo = (OrderInfo) objects[2];
            String sdkOrderId = (String) objects[4];

            OrderInfoDataBase orderInfoDataBase = OrderInfoDataBase.getInstance(activity.getApplicationContext());
            // Saved before polling starts so the order can be polled again after a restart. If uid
            // or userName is still null, the NOT NULL columns make the insert fail, but polling
            // still goes ahead.
            OrderInfoDataBase.DataBean dataBean = new OrderInfoDataBase.DataBean(orderInfo, sdkOrderId, AfterLoginPlugin.uid, AfterLoginPlugin.userName);
            orderInfoDataBase.addInfo(dataBean);
            pollPayStatus(mActivity, sdkOrderId, orderInfo, roleInfo);

        } catch (Exception ignor) {
            ignor.printStackTrace();
        }
    }

    /**
     * The method lock is held only while the thread is started, not during polling, so several
     * orders can be polled at once.
     */
    public synchronized static void pollPayStatus(final Activity activity, final String sdkOrderID, final OrderInfo orderinfo, final GameRoleInfo gameRoleInfo) {
        new Thread(new Runnable() {
            public void run() {
                Log.i("com.qk.plugin.qianqian1", "订单号：" + sdkOrderID);
                if (connect == null) {
                    connect = Connect.getInstance();
                }
                // mActivity is static and shared, so a later payment's activity replaces it and is
                // used by every running poll thread.
                if (mActivity == null) {
                    mActivity = activity;
                }
                int count = 0;
                // count runs from 1 to 7; setting it to 999 on success ends the loop at once.
                while (count < 7) {

                    count++;

                    try {

                        HashMap<String, Object> paramsMap = new HashMap<String, Object>();

                        paramsMap.put("order_no", sdkOrderID);

                        // Each pass builds a fresh request that carries only the order number.
                        ApiResult<JSONObject> result = connect.extramsNetApi(mActivity, "/v2/users/checkpaystatus", paramsMap);

                        Log.d("com.qk.plugin.qianqian1", "run: paramsMap == " + paramsMap.toString());
                        Log.i("com.qk.plugin.qianqian1", "完成:" + result.getResult());

                        if (result.getResult()) {

                            JSONObject json = result.getData();
                            // getString throws if pay_status is missing; the exception is logged
                            // and the loop moves on to the next attempt.
                            String payStatus = json.getString("pay_status");

                            Log.i("com.qk.plugin.qianqian1", "result = " + json.toString());

                            // Any other status leaves count unchanged, so the next attempt follows
                            // after the wait.
                            if (payStatus.equalsIgnoreCase("1")) {//订单支付成功后上报支付信息
                                RoleInfo roleInfo = new RoleInfo();
                                roleInfo.setGameRoleID(gameRoleInfo.getGameRoleID());
                                roleInfo.setGameRoleName(gameRoleInfo.getGameRoleName());
                                roleInfo.setServerID(gameRoleInfo.getServerID());
                                roleInfo.setServerName(gameRoleInfo.getServerName());
                                roleInfo.setGameRoleLevel(gameRoleInfo.getGameRoleLevel());
                                roleInfo.setVipLevel(gameRoleInfo.getVipLevel());

                                Log.d("com.qk.plugin.qianqian1", "run: call pay");
                                PlugManager.getInstance().pay(sdkOrderID, orderinfo.getCpOrderID(), AfterLoginPlugin.uid, AfterLoginPlugin.userName,
                                        roleInfo, orderinfo.getGoodsID(), orderinfo.getGoodsName(), (float) orderinfo.getAmount(), "CNY");

                                // 999 is past both the loop bound of 7 and the sleep bound of 10,
                                // so no wait follows and the thread goes straight to deleting the
                                // row.
                                count = 999;

                            }

                        } else {
                            Log.e("com.qk.plugin.qianqian1", "error = " + result.getError());
                        }

                    } catch (Exception e) {
                        Log.e("com.qk.plugin.qianqian1", e.toString());
                        ExUtils.printThrowableInfo(e);
                    }
                    // Waits after each failed or unpaid attempt: attempts 1 to 5 wait 60 s and
                    // attempts 6 and 7 wait 180 s. That is 5×60 + 2×180 = 660 s in all, including
                    // a final 180 s wait after the seventh attempt. Test mode uses a tenth of each
                    // interval, 6 s and 18 s, and any interruption is swallowed.
                    try {
                        if (testPayRecall.equals("1")) {//测试模式下缩短查询间隔
                            Log.d("com.qk.plugin.qianqian1", "run: test sleep");
                            if (count < 10) {
                                if (count <= 5) {
                                    Thread.sleep(6 * 1000);
                                } else {
                                    Thread.sleep(18 * 1000);
                                }
                            }
                        } else {
                            if (count < 10) {
                                if (count <= 5) {
                                    Thread.sleep(60 * 1000);
                                } else {
                                    Thread.sleep(180 * 1000);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                }
                //查询结束后删除本地保存的订单记录
                try {
                    // Runs whether the order was paid or not, so an order still unpaid after seven
                    // attempts is not polled again.
                    OrderInfoDataBase orderInfoDataBase = OrderInfoDataBase.getInstance(activity);
                    orderInfoDataBase.deleteData(sdkOrderID);
                } catch (Exception ig) {
                    ig.printStackTrace();
                }

            }
        }).start();

    }
}
