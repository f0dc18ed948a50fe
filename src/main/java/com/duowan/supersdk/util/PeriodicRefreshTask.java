package com.duowan.supersdk.util;

final class PeriodicRefreshTask implements Runnable {

    @Override
    public void run() {
        SignedUrlBuilder.refreshState();
        SignedUrlBuilder.getHandler().postDelayed(SignedUrlBuilder.getRefreshTask(), SignedUrlBuilder.getRefreshDelay());
    }
}
