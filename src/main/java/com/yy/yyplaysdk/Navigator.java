/*
 * Fragments call navigateTo with a target fragment class and an argument Bundle, which is null
 * when there are none.
 */
package com.yy.yyplaysdk;

import android.os.Bundle;

/**
 * 统一的跳转处理入口
 */
public interface Navigator {
    void navigateTo(Class<? extends BaseFragment2> fragmentClass, Bundle args);
}
