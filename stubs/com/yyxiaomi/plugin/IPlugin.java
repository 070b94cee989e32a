/*
 * Stand-in for the channel SDK's plug-in interface (com.yyxiaomi): what the SDK calls at a node.
 */
package com.yyxiaomi.plugin;

public interface IPlugin {
    void callPlugin(Object... objects);
}
