package com.yy.yyplaysdk.model;

/**
 * The frame of every SDK server answer: status 200 means done, any other status is an error that
 * message tells.
 */
public class BaseModel {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
