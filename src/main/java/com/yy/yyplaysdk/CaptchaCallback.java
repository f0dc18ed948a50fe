package com.yy.yyplaysdk;

/**
 * Told when the account server asks for a picture code before it goes on.
 */
public interface CaptchaCallback {
    void showCaptcha();
}
