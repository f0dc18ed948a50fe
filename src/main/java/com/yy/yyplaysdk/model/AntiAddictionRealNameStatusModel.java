/*
 * Server answer to a real-name submit, carrying an AntiAddictionRealNameStatus as data.
 */
package com.yy.yyplaysdk.model;

import com.yy.yyplaysdk.model.entity.AntiAddictionRealNameStatus;

public class AntiAddictionRealNameStatusModel extends DefaultModel<AntiAddictionRealNameStatus> {
}
