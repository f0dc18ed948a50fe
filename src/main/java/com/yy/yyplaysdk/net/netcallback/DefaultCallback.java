package com.yy.yyplaysdk.net.netcallback;

import com.duowan.supersdk.http.HttpRequests;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yy.yyplaysdk.TaskScheduler;
import com.yy.yyplaysdk.model.DefaultModel;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The answer to an SDK server request, on the main thread. The server answers
 * {status, message, data}: status 200 reaches onResponse as a DefaultModel whose data is a T, any
 * other status reaches onReceivedError with the message and the raw answer, and a request that
 * gets no readable answer reaches onFailure.
 */
public abstract class DefaultCallback<T> {
    protected static final Gson GSON = new Gson();

    public abstract void onFailure(Request request, IOException e);

    public abstract void onResponse(Object response);

    public abstract void onReceivedError(int code, String message, String raw);

    /** Sends request through the SDK's HTTP client; the answer comes back here. */
    public void send(final Request request) {
        HttpRequests.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String raw;
                final int status;
                final String message;
                final Object answer;
                try {
                    raw = response.body().string();
                    JsonElement json = JsonParser.parseString(raw);
                    JsonObject frame = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
                    status = frame.has("status") ? frame.get("status").getAsInt() : response.code();
                    message = frame.has("message") && !frame.get("message").isJsonNull()
                            ? frame.get("message").getAsString() : "";
                    answer = status == 200 ? parse(raw) : null;
                } catch (Exception e) {
                    fail(request, e instanceof IOException ? (IOException) e : new IOException(e));
                    return;
                } finally {
                    response.close();
                }
                TaskScheduler.getInstance().post(1, new Runnable() {
                    @Override
                    public void run() {
                        if (status == 200) {
                            DefaultCallback.this.onResponse(answer);
                        } else {
                            onReceivedError(status, message, raw);
                        }
                    }
                });
            }
        });
    }

    /** The answer of status 200 as onResponse gets it. */
    protected Object parse(String raw) {
        Type data = Object.class;
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof Class || argument instanceof ParameterizedType) {
                data = argument;
            }
        }
        return GSON.fromJson(raw, TypeToken.getParameterized(DefaultModel.class, data).getType());
    }

    private void fail(final Request request, final IOException e) {
        TaskScheduler.getInstance().post(1, new Runnable() {
            @Override
            public void run() {
                onFailure(request, e);
            }
        });
    }
}
