/*
 * Server answer to a login's anti-addiction check, its data an AntiAddictionEntity.
 */
package com.yy.yyplaysdk.model;

import com.yy.yyplaysdk.model.entity.AntiAddictionEntity;

public class AntiAddictionModel extends DefaultModel<AntiAddictionEntity> {
}
