package com.lorraren.kxsuper.http;

import java.util.List;

import lombok.Data;

/**
 * The server's paged reply: code 0 is success; rows holds one page, total the count of all rows.
 */
@Data
public class BasePageEntity<T> {
    private int code;
    private String msg;
    private List<T> rows;
    private int total;

    /**
     * Code 0 is success. total can exceed the size of rows when more pages remain.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
