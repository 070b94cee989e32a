/*
 * Forwards the host's before-exit hook to PlugManager's exit and ignores any arguments passed.
 */
package com.qk.plugin.qianqianad;

import android.util.Log;

import com.mqaw.plug.PlugManager;
import com.yyxiaomi.plugin.IPlugin;

public class BeforeExitPlugin implements IPlugin {

    @Override
    public void callPlugin(Object... objects) {
        Log.d("com.qk.plugin.qianqian1", "call ExitPlugin");
        PlugManager.getInstance().exit();
    }
}
