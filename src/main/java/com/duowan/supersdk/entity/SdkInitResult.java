package com.duowan.supersdk.entity;

/**
 * 渠道初始化结果，由初始化流程设置到渠道上
 */
public class SdkInitResult {
}
