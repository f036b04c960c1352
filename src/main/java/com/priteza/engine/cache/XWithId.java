package com.priteza.engine.cache;

/**
 * Identifies elements of T by a string id, with lookup, index, replace and delete by id.
 */
public interface XWithId<T> {

    public String getId(T t);

    public T getById(String id);

    public int getIndexOf(String id);

    public void replace(int pos, T t);

    public void deleteById(String id);
}
