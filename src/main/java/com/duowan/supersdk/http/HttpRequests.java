package com.duowan.supersdk.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's one OkHttp client. The system property {@code yyplaysdk.server} (for example
 * {@code http://127.0.0.1:8765}) sends every request to that server instead of the scheme, host
 * and port the code names; unset, the code's own hosts stand.
 */
public class HttpRequests {
	public static final String SERVER_PROPERTY = "yyplaysdk.server";
	private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
	private static OkHttpClient client;

	public static synchronized OkHttpClient client() {
		if (client == null) {
			client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
				@Override
				public Response intercept(Chain chain) throws IOException {
					Request request = chain.request();
					HttpUrl server = serverUrl();
					if (server != null) {
						HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host())
								.port(server.port()).build();
						request = request.newBuilder().url(url).build();
					}
					return chain.proceed(request);
				}
			}).build();
		}
		return client;
	}

	private static HttpUrl serverUrl() {
		String server = System.getProperty(SERVER_PROPERTY);
		return server == null || server.length() == 0 ? null : HttpUrl.parse(server);
	}

	/**
	 * Posts a form body and returns the HTTP status, or -1 when the request fails. With
	 * useDirectHost the URL names an address and the Host header carries the host.
	 */
	public static int post(String url, byte[] body, boolean useDirectHost, String host, Map<String, String> headers,
			int timeoutMs) {
		Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(FORM, body));
		if (useDirectHost && host != null) {
			builder.header("Host", host);
		}
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				builder.header(e.getKey(), e.getValue());
			}
		}
		OkHttpClient timed = client().newBuilder().callTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();
		Response response = null;
		try {
			response = timed.newCall(builder.build()).execute();
			return response.code();
		} catch (Exception e) {
			return -1;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}
}
