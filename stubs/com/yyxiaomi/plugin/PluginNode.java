/*
 * Stand-in for the channel SDK's plug-in nodes (com.yyxiaomi), with the SDK's own names.
 */
package com.yyxiaomi.plugin;

public enum PluginNode {
    AFTER_INIT,
    AFTER_LOGIN,
    SET_GAME_ROLE,
    BEFORE_EXIT,
    BEFOER_CHANNEL_PAY
}
