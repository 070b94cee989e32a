/*
 * Stand-in for the channel SDK's login results at the AFTER_LOGIN node (com.yyxiaomi).
 */
package com.yyxiaomi.plugin;

public enum PluginStatus {
    LOGIN_SUCCESS,
    LOGIN_FAILED
}
