/*
 * Declares a named, list-like source of T for adapters. It covers index and element lookup, single
 * and bulk add and delete, sorting, copying, and registration of XDataChangeListener objects.
 */
package com.priteza.engine.cache;

import java.util.Comparator;
import java.util.List;

public interface XAdapterDataSource<T> extends XDataSource {

    public List<T> copyAll();

    public void clear();

    public void sort(Comparator<T> comparator);

    public int size();

    public boolean isEmpty();

    public T get(int index);

    public boolean contains(T t);

    public int indexOf(T t);

    public void add(T t);

    public void addAll(List<T> tList);

    public void delete(int pos);

    public void delete(T t);

    public void deleteAll(List<T> tList);

    /**
     * The listeners registered here are the objects that notifyDataChanged addresses.
     */
    void registerDataChangeListener(XDataChangeListener<T> listener);

    /**
     * 通知实现该接口以监听数据变化的对象
     */
    void notifyDataChanged();

    void unregisterDataChangeListener(XDataChangeListener<T> listener);
}
