package com.yy.yyplaysdk.model;

/**
 * One row of a menu list: icon, name and a red dot.
 */
public class CommonItem {
    private int idRes;
    private String name;
    private boolean showRedot;

    public int getIdRes() {
        return idRes;
    }

    public void setIdRes(int idRes) {
        this.idRes = idRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShowRedot() {
        return showRedot;
    }

    public void setShowRedot(boolean showRedot) {
        this.showRedot = showRedot;
    }
}
