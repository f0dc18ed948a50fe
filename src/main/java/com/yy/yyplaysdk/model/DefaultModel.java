package com.yy.yyplaysdk.model;

/**
 * A server answer that carries data.
 */
public class DefaultModel<T> extends BaseModel {
    private T data;

    public T getData() {
        return data;
    }
}
