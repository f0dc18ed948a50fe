/*
 * Wraps the server's answer frame whose data is a RealNameAuthInfo.
 */
package com.yy.yyplaysdk.model;

public class RealNameAuthInfoModel extends DefaultModel<RealNameAuthInfo> {
}
