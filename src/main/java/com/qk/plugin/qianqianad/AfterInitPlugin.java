/*
 * Runs at the host's after-init hook: it reads the product code and channel type from the app
 * config and passes them, with the activity from the first argument, to PlugManager's init. The
 * activity is also kept in a static field. Any failure, such as a missing or wrongly typed
 * argument, is printed and swallowed, so init is simply skipped.
 */
package com.qk.plugin.qianqianad;

import android.app.Activity;
import android.util.Log;

import com.mqaw.plug.PlugManager;
import com.yyxiaomi.plugin.IPlugin;
import com.yyxiaomi.utility.AppConfig;

public class AfterInitPlugin implements IPlugin {
    public static Activity mActivity;

    @Override
    public void callPlugin(Object... objects) {
        Log.d("com.qk.plugin.qianqian1", "call AfterInitPlugin");
        try {
            Activity activity = (Activity) objects[0];
            Log.d("com.qk.plugin.qianqian1", "call AfterInitPlugin, activity = " + activity);
            mActivity = activity;
            String productCode = AppConfig.getInstance().getConfigValue("product_code");
            String channelType = AppConfig.getInstance().getConfigValue("channel_type");
            Log.d("com.qk.plugin.qianqian1", "callPlugin: productCode == " + productCode);
            Log.d("com.qk.plugin.qianqian1", "callPlugin: channelType == " + channelType);
            PlugManager.getInstance().init(activity, productCode, channelType);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
}
