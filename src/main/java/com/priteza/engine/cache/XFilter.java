package com.priteza.engine.cache;

import java.util.List;

/**
 * Filters either a single T or a list of T and returns the result.
 */
public interface XFilter<T> {

    T doFilter(T t);

    List<T> doFilter(List<T> tList);
}
