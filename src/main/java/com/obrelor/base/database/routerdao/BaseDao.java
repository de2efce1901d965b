package com.obrelor.base.database.routerdao;

import java.util.List;

/** The writes every DAO of the app offers. */
public interface BaseDao<T> {
    void insert(T item);

    void insert(List<? extends T> items);

    int delete(T item);

    void update(T item);
}
