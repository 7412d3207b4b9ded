/*
 * Gives each suspect level a timeout in milliseconds, read through PropertyRegistry under a
 * per-level key with the built-in value passed alongside.
 */
package com.dalnonex.common.health;

import com.dalnonex.common.properties.PropertyRegistry;

import java.util.Locale;

public enum SuspectLevel {
    NORMAL(3000), LOW(6000), MED(10000), HIGH(15000);
    private final int timeoutMs;
    
    private SuspectLevel(int _timeoutMs) {
        this.timeoutMs = _timeoutMs;
    }
    
    public int timeout() {
        // For MED the key is ha.suspect.level.timeout.med and 10000 is passed; Locale.ROOT keeps
        // the lowercased key independent of the default locale.
        return PropertyRegistry.getInteger("ha.suspect.level.timeout." + name().toLowerCase(Locale.ROOT),timeoutMs);
    }
}
