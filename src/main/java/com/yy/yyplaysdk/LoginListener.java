/*
 * Callback for a finished login (type, token and openId) or for a raw result tagged with a type.
 */
package com.yy.yyplaysdk;

import com.yy.yyplaysdk.loginregister.UdbLoginType;

public interface LoginListener {
	public void onLogin(UdbLoginType type, final String token, final String openId);
	public void onResult(final String type, final byte[] result);
}
