/*
 * Refreshes logger state, then posts the logger's refresh task again on its handler after the
 * logger's refresh delay.
 */
package com.duowan.supersdk.util;

final class PeriodicRefreshTask implements Runnable {

    @Override
    public void run() {
        Logger.refreshState();
        Logger.getHandler().postDelayed(Logger.getRefreshTask(), Logger.getRefreshDelay());
    }
}
