package com.ixrivio.hm.cache;

import com.priteza.engine.cache.XDataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's registry of data sources, looked up by the name each one reports from getSourceName;
 * registering a source under a name already used replaces the earlier one.
 */
public class DataRepo {

    /**
     * A plain HashMap is enough because both accessors are static synchronized and so share the
     * class lock.
     */
    private static final Map<String, XDataSource> sources = new HashMap<String, XDataSource>();

    public static synchronized void registerSource(XDataSource source) {
        sources.put(source.getSourceName(), source);
    }

    /**
     * Returns null for a name that no source has registered.
     */
    public static synchronized XDataSource getSource(String sourceName) {
        return sources.get(sourceName);
    }
}
