package com.priteza.engine.cache;

/**
 * Joins the adapter source contract with the origin-and-filter operations of XWithFilter.
 */
public interface XFilteredAdapterDataSource<T> extends XAdapterDataSource<T>, XWithFilter<T> {
}
