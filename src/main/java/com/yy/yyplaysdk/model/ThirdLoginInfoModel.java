package com.yy.yyplaysdk.model;

/**
 * The answer of a union login.
 */
public class ThirdLoginInfoModel extends DefaultModel<ThirdLoginInfo> {
}
