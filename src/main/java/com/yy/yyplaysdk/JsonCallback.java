package com.yy.yyplaysdk;

import com.yy.yyplaysdk.net.netcallback.DefaultCallback;

/**
 * The answer to an SDK server request read whole into a type; String gives the raw answer.
 */
public abstract class JsonCallback<T> extends DefaultCallback<T> {
    private final Class<T> type;

    public JsonCallback(Class<T> type) {
        this.type = type;
    }

    @Override
    protected Object parse(String raw) {
        return type == String.class ? raw : GSON.fromJson(raw, type);
    }
}
