package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Feature switches (whether instant messaging, chat, is offered) and the settings read once from
 * /config.properties on the classpath: server address, site id, cache prefix, API paths.
 */
public class AppConfig {

    public static boolean imEnabled = true;

    private static final Properties properties = new Properties();

    static {
        try (InputStream in = AppConfig.class.getResourceAsStream("/config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("config.properties not readable", e);
        }
    }

    public static String getString(String key) {
        return properties.getProperty(key, "");
    }

    public static String getBaseUrl() {
        return getString("base_url");
    }

    public static String getSiteId() {
        return getString("site_id");
    }

    public static String getCachePrefix() {
        return getString("cache_prefix");
    }
}
