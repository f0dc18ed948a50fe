package com.yy.yyplaysdk;

/**
 * Whether a pay request waits for the guest step that it opened (bind phone, real name) to end.
 */
public class GuestStateStore {
    private static final GuestStateStore instance = new GuestStateStore();

    private boolean nextStepShown;

    public static GuestStateStore getInstance() {
        return instance;
    }

    public boolean isNextStepShown() {
        return nextStepShown;
    }

    public void setNextStepShown(boolean nextStepShown) {
        this.nextStepShown = nextStepShown;
    }
}
