package com.yy.yyplaysdk.serversdk.protocol;

/**
 * Message types: the head's type. LoginManager's handlers are registered for 2 (login, logout,
 * user centre, forum) and 7 (exit); ActivityLauncher sends its pushes as 6; the game's pay
 * request (with its order) is 3.
 */
public enum PLocalType {
    PRegister(1),
    PLogin(2),
    PPay(3),
    PPush(6),
    PExit(7);

    private final int value;

    PLocalType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
