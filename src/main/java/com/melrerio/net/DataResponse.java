/*
 * Generic reply envelope with a status code, message and payload; only code 200 counts as success,
 * so the -1 failure reply fails.
 */
package com.melrerio.net;

public class DataResponse<T> {
    public int code;
    public String msg;
    public T data;

    public boolean success() {
        return code == 200;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
