/*
 * Wraps the server's answer frame to a real-name submit, whose data is a RealNameSubmitInfo.
 */
package com.yy.yyplaysdk.model;

public class RealNameSubmitModel extends DefaultModel<RealNameSubmitInfo> {
}
