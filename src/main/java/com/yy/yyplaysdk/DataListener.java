/*
 * Callback that receives raw response bytes together with a type string.
 */
package com.yy.yyplaysdk;

/**
 * 请求数据回调接口
 */
public interface DataListener {
	public void onData(final byte[] res, final String type);
}
