/*
 * Loads one properties file from assets on the first getString call and answers later lookups from
 * that copy; the named getters are shortcuts for fixed keys.
 */
package com.fenrelia.thds;

import java.io.InputStream;
import java.util.Properties;

/**
 * 渠道配置：assets/fenrelia_channel.properties，首次读取时载入（KYPlatform.init 之后）
 */
public class ConfigUtils extends BaseUtils {

    public static final String FILE = "fenrelia_channel.properties";

    /**
     * Null until the first successful load; getString is synchronized so two threads do not load
     * the file at once.
     */
    private Properties props;

    public String channelId() {
        return getString("channelId");
    }

    public String gameId() {
        return getString("gameId");
    }

    public String sdkId() {
        return getString("sdkId");
    }

    public String loginSuffix() {
        return getString("loginSuffix");
    }

    /**
     * 配置中没有的键返回 ""
     */
    public synchronized String getString(String key) {
        // A failed load leaves props null, so the next call tries again instead of keeping an
        // empty set.
        if (props == null) {
            try (InputStream in = getContext().getAssets().open(FILE)) {
                Properties p = new Properties();
                p.load(in);
                // Assigned only after load finishes, so a partial load is never kept.
                props = p;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return props.getProperty(key, "");
    }
}
