/*
 * Builds a signed login-check URL. Base parameters for the app and channel, plus the caller's
 * values, are kept key-sorted in a TreeMap. They are concatenated with a fixed key string and
 * digested into a lowercase sign parameter, then URL-encoded into the query string. The nested
 * LogWriter keeps a bounded in-memory text log that starts with a banner and is wiped once it
 * reaches its size limit.
 */
package com.duowan.supersdk.util;

import android.text.TextUtils;

import com.duowan.supersdk.core.SdkParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class SignedUrlBuilder {

	/**
	 * Same as the six-argument form with no selfExtra.
	 */
	public static String buildSignedUrl(String appId, String channelId, String source, String code, String sdkSource) {
		return buildSignedUrl(appId, channelId, source, code, sdkSource, null);
	}

	public static String buildSignedUrl(String appId, String channelId, String source, String code, String sdkSource, String selfExtra) {
		StringBuffer url = new StringBuffer("https://login.example/check.do");
		url.append("?");
		url.append(buildSignedQuery(appId, channelId, source, code, sdkSource, selfExtra));
		Logger.log(LogWriter.class, url.toString());
		return url.toString();
	}

	private static String buildSignedQuery(String appId, String channelId, String source, String code, String sdkSource, String selfExtra) {
		TreeMap<String, String> params = SdkParams.getInstance().buildBaseParams(appId, channelId);
		params.put("source", source);
		params.put("code", code);
		// sdkSource and selfExtra are added only when non-empty, so blank values stay out of the
		// signature. source and code are always put, and a null one is signed as the text null by
		// StringBuffer.append.
		if (!TextUtils.isEmpty(sdkSource)) {
			params.put("sdkSource", sdkSource);
		}
		if (!TextUtils.isEmpty(selfExtra)) {
			params.put("selfExtra", selfExtra);
		}
		// Step.1：生成带渠道密钥的待签名字符串
		StringBuffer buffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				buffer.append(entry.getKey()).append('=').append(entry.getValue())
						.append('&');
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Drops the trailing ampersand before appending the key string; e.g. a=1&b=2& becomes
		// a=1&b=2 followed by the key.
		buffer.deleteCharAt(buffer.length() - 1).append("CHANNEL_SIGN_KEY_PLACEHOLDER");
		// Step.2: 加签生成签名值
		params.put("sign", DigestUtil.digest(buffer.toString()).toLowerCase());

		// Step.3：生成待请求的URL
		buffer.setLength(0);
		try {
			// The sign entry now sits in its sorted place among the other keys, and a value
			// DigestUtil treats as empty is emitted as key= with nothing after the equals sign.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				buffer.append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=')
						.append(DigestUtil.isEmpty(entry.getValue()) ? "" :
								URLEncoder.encode(entry.getValue(), "utf-8")).append('&');
			}
			buffer.deleteCharAt(buffer.length() - 1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.clear();
		return buffer.toString();
	}



	public static class LogWriter {

		public StringBuffer buffer = null;
		public File logFile;
		public String fileName;
		public String tag, title;
		public int maxBufferSize;

		public LogWriter() {
		}

		public static LogWriter create(String title, int maxBufferSize) {
			// The title doubles as the tag, so the file name is derived from the title.
			return create(title, title, maxBufferSize);
		}

		public static LogWriter create(String tag, String title, int maxBufferSize) {
			LogWriter w = new LogWriter();
			w.start(maxBufferSize, tag, title);
			return w;
		}

		protected void start(int maxBufferSize, String tag, String title) {
			buffer = new StringBuffer();
			this.maxBufferSize = maxBufferSize;
			this.tag = tag;
			this.title = title;
			// tag must be non-null because length() is called on it. An empty tag yields logs.txt;
			// otherwise, e.g., tag pay yields logs-pay.txt.
			if (this.tag.length() > 0)
				fileName = String.format("logs-%s.txt", this.tag);
			else
				fileName = "logs.txt";

			String timestamp = DateFormat.getDateTimeInstance().format(new Date());
			StringBuilder builder = new StringBuilder("\n");
			builder.append("[--------------------------------StartUp--------------------------------]\n");
			builder.append(String.format("[----------------%s (%s)----------------]\n", this.title, timestamp));
			builder.append("[-----------------------------------------------------------------------]\n");
			buffer.append(builder.toString());
			builder.setLength(0); // 清空缓冲
		}

		protected void writeLine(String msg) {
			String logLine = StringUtil.join(new Object[]{
					Logger.dateFormat.format(new Date()),
					' ', msg, '\n'});
			// Two writeLine calls cannot interleave the size check and the append. Once the buffer
			// holds maxBufferSize characters or more, everything, including the startup banner, is
			// discarded before the new line is added.
			synchronized (this) {
				// 如果太大，则清空缓存
				if (buffer.length() >= maxBufferSize)
					buffer.setLength(0);
				buffer.append(logLine);
			}
		}
	}
	
}
