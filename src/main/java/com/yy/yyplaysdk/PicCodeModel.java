/*
 * Observable state with two boolean properties: show, which starts false, and picCode, published
 * under "picCode".
 */
package com.yy.yyplaysdk;

import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;

public class PicCodeModel extends kvo.ObservableObject {
    public static final String PROP_SHOW = "show";

    @KvoAnnotation(name = PROP_SHOW)
    public boolean show = false;

    public static final String PROP_PIC_CODE = "picCode";
    @KvoAnnotation(name = PROP_PIC_CODE)
    public boolean picCode;
}
