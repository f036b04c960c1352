package com.priteza.engine.cache;

import java.util.Comparator;

/**
 * Keeps an origin collection alongside its filtered view. It provides origin size, access and
 * sorting, a settable XFilter, a doFilter trigger, and listeners on the origin.
 */
public interface XWithFilter<T> {

    void setFilter(XFilter<T> filter);

    XFilter<T> getFilter();

    int sizeOrigin();

    T getOrigin(int index);

    void sortOrigin(Comparator<T> comparator);

    void doFilter();

    void registerDataChangeListenerForOrigin(XDataChangeListener<T> listener);

    void unregisterDataChangeListenerForOrigin(XDataChangeListener<T> listener);
}
