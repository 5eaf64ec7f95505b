/*
 * Lazily loads the config file from assets into a map once, through x.app(), and answers key
 * lookups with a fallback; the synchronized getInstance keeps it to a single load.
 */
package com.obnetia.framework.util;

import org.xutils.x;

import com.obnetia.framework.utils.FileUtil;

import java.util.Map;

/**
 * 平台参数, 读自 assets/jysl_config.xml (每行一个 <KEY>value</KEY>)
 */
public class PlatformConfig {

    private static final String CONFIG_FILE = "jysl_config.xml";
    private static PlatformConfig sInstance;
    private final Map<String, String> mData;

    private PlatformConfig() {
        mData = FileUtil.readXML(x.app(), CONFIG_FILE);
    }

    public static synchronized PlatformConfig getInstance() {
        if (sInstance == null) {
            sInstance = new PlatformConfig();
        }
        return sInstance;
    }

    public String getData(String key, String defaultValue) {
        String value = mData.get(key);
        // A missing key gives defaultValue; a present empty value is returned as is.
        return value == null ? defaultValue : value;
    }
}
