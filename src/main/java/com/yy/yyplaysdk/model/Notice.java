package com.yy.yyplaysdk.model;

/**
 * A notice of the game.
 */
public class Notice {
    private String title;

    public String getTitle() {
        return title;
    }
}
