package org.litepal;

import org.litepal.crud.Tables;

import java.util.Arrays;
import java.util.List;

/**
 * Part of the LitePal stand-in (org.litepal, not served): a query built from where, order, limit
 * and offset; the where values are passed as parameters.
 */
public class FluentQuery {
    private String selection;
    private String[] args;
    private String orderBy;
    private int limit = -1;
    private int offset = -1;

    public FluentQuery where(String... conditions) {
        if (conditions != null && conditions.length > 0) {
            selection = conditions[0];
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        return this;
    }

    /** A column and an optional "asc"/"desc", e.g. "project_add_time desc". */
    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        offset = value;
        return this;
    }

    /** The matching rows; empty, never null, when none match. */
    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        // isEager is ignored in this stub, while LitePal loads the associated models when it is
        // true.
        return Tables.query(modelClass, selection, args, orderBy, limit, offset);
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Class<T> modelClass, boolean isEager) {
        int saved = limit;
        limit = 1;
        List<T> list = find(modelClass, isEager);
        limit = saved;
        return list.isEmpty() ? null : list.get(0);
    }
}
