package com.mike.fusionsdk;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the maker's aggregator SDK, which cannot be had here. getFsConfig answers the
 * values the game configures in a plain properties file it ships: the file named by the system
 * property "fusionsdk.config", else fusionsdk.properties in the working folder. It is read on
 * every call.
 */
public class FusionSDK {

    private static FusionSDK instance;

    public static FusionSDK getInstance() {
        if (instance == null) {
            instance = new FusionSDK();
        }
        return instance;
    }

    /**
     * @return the configured value, or null when the key or the file is absent
     */
    public String getFsConfig(String key) {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("fusionsdk.config", "fusionsdk.properties"))) {
            config.load(in);
        } catch (IOException e) {
            return null;
        }
        return config.getProperty(key);
    }
}
