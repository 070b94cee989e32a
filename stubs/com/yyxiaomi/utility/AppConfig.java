/*
 * Stand-in for the channel SDK's config reader (com.yyxiaomi): the values come from
 * assets/sdk_config.properties on the class path. setConfigValue is the hook through which a
 * test or run plays the SDK's packaging tool, which writes these values per channel.
 */
package com.yyxiaomi.utility;

import com.yyxiaomi.ex.ExUtils;

import java.io.InputStream;
import java.util.Properties;

public class AppConfig {
    private static AppConfig instance;
    private final Properties properties = new Properties();

    private AppConfig() {
        try (InputStream is = AppConfig.class.getResourceAsStream("/assets/sdk_config.properties")) {
            properties.load(is);
        } catch (Exception e) {
            ExUtils.printThrowableInfo(e);
        }
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getConfigValue(String key) {
        return properties.getProperty(key);
    }

    public void setConfigValue(String key, String value) {
        properties.setProperty(key, value);
    }
}
