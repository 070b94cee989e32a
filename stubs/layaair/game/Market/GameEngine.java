/*
 * Stand-in for the LayaAir engine (layaair.game), a renderer that no registry serves: plain. It
 * keeps its options, logs the game URL it loads, shows a solid black view in the game's place and
 * logs each forward under the tag "GameEngine".
 */
package layaair.game.Market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {
    private static final String TAG = "GameEngine";
    private static GameEngine instance;
    public LayaGameEngine mLayaGameEngine = new LayaGameEngine();
    private final Context context;
    private final Map<String, String> options = new HashMap<>();
    private IPluginRuntimeProxy proxy;
    private View view;

    public GameEngine(Context context) {
        this.context = context;
        instance = this;
    }

    public static GameEngine getInstance() {
        return instance;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    @Override
    public void game_plugin_init(int threadMode) {
        Log.d(TAG, "game_plugin_init " + options.get("gameUrl"));
        view = new View(context);
        view.setBackgroundColor(Color.BLACK);
    }

    @Override
    public View game_plugin_get_view() {
        return view;
    }

    @Override
    public void game_plugin_onPause() {
        Log.d(TAG, "game_plugin_onPause");
    }

    @Override
    public void game_plugin_onResume() {
        Log.d(TAG, "game_plugin_onResume");
    }

    @Override
    public void game_plugin_onDestory() {
        Log.d(TAG, "game_plugin_onDestory");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode);
    }

    public static class LayaGameEngine {
        private boolean isPlugin;

        public void setIsPlugin(boolean isPlugin) {
            this.isPlugin = isPlugin;
        }
    }
}
