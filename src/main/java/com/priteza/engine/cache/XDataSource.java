package com.priteza.engine.cache;

/**
 * Gives each data source a name, which is the key XDataRepository.getSource takes.
 */
public interface XDataSource {

    public String getSourceName();

}
