/*
 * Stand-in for the channel SDK (com.yyxiaomi): the channel numbers from the SDK's config.
 */
package com.yyxiaomi;

import com.yyxiaomi.utility.AppConfig;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return Integer.parseInt(AppConfig.getInstance().getConfigValue("channel_type"));
    }

    public int getParentChannelType() {
        return Integer.parseInt(AppConfig.getInstance().getConfigValue("parent_channel_type"));
    }
}
