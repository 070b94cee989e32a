/*
 * Wires this package into the host: registerPlugins binds a new instance of each plugin class to
 * its hook point, covering init, login, role setting, exit and the moment before channel payment.
 * Each hook gets its own instance, so the plugins share state only through their static fields.
 */
package com.qk.plugin.qianqianad;

import android.util.Log;

import com.yyxiaomi.plugin.IPluginInit;
import com.yyxiaomi.plugin.PluginManager;
import com.yyxiaomi.plugin.PluginNode;

public class Manager implements IPluginInit {

    public static final String TAG = "com.qk.plugin.qianqian1";

    @Override
    public void registerPlugins(PluginManager pluginManager) {

        Log.d(TAG, "registerPlugins1");
        //注册初始化插件
        pluginManager.registerPlugin(PluginNode.AFTER_INIT, new AfterInitPlugin());
        //注册登录插件
        pluginManager.registerPlugin(PluginNode.AFTER_LOGIN, new AfterLoginPlugin());
        pluginManager.registerPlugin(PluginNode.SET_GAME_ROLE, new SetGameRolePlugin());
        //注册退出的Plugin
        pluginManager.registerPlugin(PluginNode.BEFORE_EXIT, new BeforeExitPlugin());
        //注册支付Plugin
        pluginManager.registerPlugin(PluginNode.BEFOER_CHANNEL_PAY, new OnPayPlugin());
    }
}
