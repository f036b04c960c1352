/*
 * Callbacks for single and bulk additions and deletions of T, plus a general change signal.
 */
package com.priteza.engine.cache;

import java.util.List;

public interface XDataChangeListener<T> {

    void onAdd(T t);

    void onDelete(T t);

    void onAddAll(List<T> tList);

    void onDeleteAll(List<T> tList);

    void onChange();
}
