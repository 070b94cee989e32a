/*
 * Stand-in for the channel SDK's plug-in entry (com.yyxiaomi): the class that the SDK's config
 * names under "plugins" and that registers a plug-in's nodes.
 */
package com.yyxiaomi.plugin;

public interface IPluginInit {
    void registerPlugins(PluginManager pluginManager);
}
