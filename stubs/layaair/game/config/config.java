/*
 * Stand-in for the LayaAir engine's config (layaair.game): reads key=value lines.
 */
package layaair.game.config;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class config {
    private static final config instance = new config();
    private final Map<String, String> values = new HashMap<>();

    public static config GetInstance() {
        return instance;
    }

    public void init(InputStream is) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int split = line.indexOf('=');
                if (split > 0 && !line.startsWith("#")) {
                    values.put(line.substring(0, split).trim(), line.substring(split + 1).trim());
                }
            }
        } catch (IOException e) {
            Log.e("config", "init: " + e);
        }
    }
}
