package com.priteza.engine.cache;

/**
 * Registry of XDataSource objects that are looked up by source name.
 */
public interface XDataRepository {

    void registerDataSource(XDataSource xDataSource);

    XDataSource getSource(String sourceName);

    void unregisterDataSource(XDataSource xDataSource);
}
