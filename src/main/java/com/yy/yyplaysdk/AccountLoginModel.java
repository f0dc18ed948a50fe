/*
 * Observable state for the account login screen. Each field tagged with KvoAnnotation is published
 * under the matching PROP_ name. That name is the key other code passes to setValue, as
 * RootViewModel does with PROP_SHOW. The screen starts hidden on VIEW_TYPE_LOGIN, with empty
 * account and password inputs.
 */
package com.yy.yyplaysdk;

import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;
import com.yy.yyplaysdk.serversdk.protocol.LocalProto;

import java.util.ArrayList;
import java.util.List;

public class AccountLoginModel extends kvo.ObservableObject {
    public static final int VIEW_TYPE_NONE = 0;
    public static final int VIEW_TYPE_LOGIN = 1;
    public static final int VIEW_TYPE_REGISTER  = 2;

    /**
     * A second numbering that reuses the values 1 and 2 of the constants above.
     */
    public static final int VIEW_TYPE_FORGOT = 1;
    public static final int VIEW_TYPE_BIND = 2;
    public static final int VIEW_TYPE_VERIFY = 3;
    public static final int VIEW_TYPE_RESET = 4;

    public static final String PROP_SHOW = "show";
    public static final String PROP_SHOW_VIEW = "showView";
    public static final String PROP_INPUT_ACCOUNT = "inputAccount";
    public static final String PROP_INPUT_PWD = "inputPwd";

    public static final String PROP_ACCOUNTS = "accounts";
    public static final String PROP_NOTIFY_DATA_SET_CHANGE = "notifyDataSetChange";

    @KvoAnnotation(name = PROP_SHOW)
    public boolean show = false;
    @KvoAnnotation(name = PROP_SHOW_VIEW)
    public int showView = VIEW_TYPE_LOGIN;

    @KvoAnnotation(name = PROP_INPUT_ACCOUNT)
    public String inputAccount = "";
    @KvoAnnotation(name = PROP_INPUT_PWD)
    public String inputPwd = "";
    @KvoAnnotation(name = PROP_ACCOUNTS)
    public List<JLoginHistoryItem> accounts = new ArrayList<JLoginHistoryItem>();
    @KvoAnnotation(name = PROP_NOTIFY_DATA_SET_CHANGE)
    public int notifyDataSetChange;

    /**
     * Not tagged with KvoAnnotation, so it has no property name; RootViewModel.reset sets it back
     * to null.
     */
    public LocalProto localProto;
}
