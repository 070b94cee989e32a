/*
 * Stand-in for the channel SDK's plug-in host (com.yyxiaomi): on first use it loads the
 * IPluginInit classes that the SDK's config names under "plugins" (comma separated) and lets them
 * register; the SDK then calls every plugin at a node. Tests and runs call nodes here in the
 * place of the SDK's server answers.
 */
package com.yyxiaomi.plugin;

import com.yyxiaomi.ex.ExUtils;
import com.yyxiaomi.utility.AppConfig;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    private static PluginManager instance;
    private final Map<PluginNode, List<IPlugin>> plugins = new EnumMap<>(PluginNode.class);

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
            String names = AppConfig.getInstance().getConfigValue("plugins");
            for (String name : names == null ? new String[0] : names.split(",")) {
                try {
                    IPluginInit pluginInit = (IPluginInit) Class.forName(name.trim()).getDeclaredConstructor().newInstance();
                    pluginInit.registerPlugins(instance);
                } catch (Exception e) {
                    ExUtils.printThrowableInfo(e);
                }
            }
        }
        return instance;
    }

    public void registerPlugin(PluginNode node, IPlugin plugin) {
        if (!plugins.containsKey(node)) {
            plugins.put(node, new ArrayList<IPlugin>());
        }
        plugins.get(node).add(plugin);
    }

    public void callPlugin(PluginNode node, Object... objects) {
        if (plugins.containsKey(node)) {
            for (IPlugin plugin : plugins.get(node)) {
                plugin.callPlugin(objects);
            }
        }
    }
}
