package com.lorraren.kxsuper.http;

import lombok.Data;

/**
 * The server's reply envelope: code 0 is success, msg its message, data the payload.
 */
@Data
public class BaseEntity<T> {
    private int code;
    private String msg;
    private T data;

    /**
     * Only code 0 counts as success. msg is kept either way for display.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
