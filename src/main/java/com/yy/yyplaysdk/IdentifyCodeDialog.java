/*
 * Collects a second-step verification code for a UDB login; setType selects SMS, picture,
 * hardware-token or mobile-token mode and shows the matching hint and view. createContentView
 * registers the dialog as UDBService's refresh listener, so new picture codes arrive through
 * onData, and SMS requests start a 60-second countdown on TaskScheduler. Confirm passes the typed
 * code, together with the stored account and password, to the UDBService login call for the
 * current type, then dismisses the dialog. setType touches the views, so it must run after
 * createContentView; the account and password should be set before SMS mode, because that mode
 * requests a code at once.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.yyplaysdk.loginregister.UDBService;
import com.yy.yyplaysdk.loginregister.UdbLoginType;

public class IdentifyCodeDialog extends BaseDialog implements View.OnClickListener, DataListener {
    private View cancelView;
    private View confirmView;
    private EditText inputView;
    private ImageView picView;
    private UdbLoginType loginType;
    private String picId;
    private Bitmap picBitmap;
    private TextView sendSmsView;
    private String loginKey;
    private String yyAccount;
    private String yyPassword;
    /**
     * Seconds left before a new SMS code may be requested; it is reset to 60 when it reaches 0, so
     * the next request counts down in full.
     */
    private int countdown = 60;
    /**
     * Each run subtracts one, updates the label and posts itself again while the count is above
     * zero. Example: the run that moves 1 to 0 shows the resend text, makes the view clickable and
     * resets the count to 60.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            IdentifyCodeDialog.this.countdown--;
            IdentifyCodeDialog.this.updateCountdownText();
            if (IdentifyCodeDialog.this.countdown > 0) {
                IdentifyCodeDialog.this.startCountdown();
            } else {
                IdentifyCodeDialog.this.countdown = 60;
            }
        }
    };

    public IdentifyCodeDialog(Context context, String loginKey) {
        super(context);
        this.loginKey = loginKey;
    }

    @Override
    protected int getThemeResId() {
        return ResourceUtil.getStyleId("ynew3_dialog_ios_style");
    }

    @Override
    protected View createContentView() {
        View root = LayoutInflater.from(this.context).inflate(ResourceUtil.getLayoutId("ynew3_view_identify"), null);
        root.setBackgroundResource(ResourceUtil.getDrawableId("ynew3_dialog_solid_bg"));
        this.picView = (ImageView) root.findViewById(ResourceUtil.getViewId("ynew3_view_identify_pic"));
        this.picView.setOnClickListener(this);
        this.inputView = (EditText) root.findViewById(ResourceUtil.getViewId("ynew3_view_identify_input"));
        this.sendSmsView = (TextView) root.findViewById(ResourceUtil.getViewId("ynew3_view_identify_send_sms"));
        this.sendSmsView.setOnClickListener(this);
        this.cancelView = root.findViewById(ResourceUtil.getViewId("ynew3_view_identify_cancel"));
        this.cancelView.setOnClickListener(this);
        this.confirmView = root.findViewById(ResourceUtil.getViewId("ynew3_view_identify_confirm"));
        this.confirmView.setOnClickListener(this);
        // With this registration, a refreshed picture code reaches onData, which replaces both the
        // picture and its id.
        UDBService.INSTACNE.setUdbRefreshListener(this);
        return root;
    }

    public void setType(UdbLoginType type) {
        this.loginType = type;
        // Both optional views are hidden first, so only the view for the new type ends up shown.
        this.picView.setVisibility(View.GONE);
        this.sendSmsView.setVisibility(View.GONE);
        this.inputView.setSelection(0);
        switch (type) {
            case YY_ACK_TYPE_SMS:
                this.sendSmsView.setVisibility(View.VISIBLE);
                this.inputView.setHint(ResourceUtil.getStringId("ynew3_hint_input_sms_code"));
                // The first SMS code is requested automatically, but only while this login key's game
                // has a session.
                if (GameSession.get(this.loginKey) != null) {
                    requestSmsCode();
                    return;
                }
                return;
            case YY_ACK_TYPE_PIC:
                this.picView.setVisibility(View.VISIBLE);
                this.inputView.setHint(ResourceUtil.getStringId("ynew3_hint_input_pic_code"));
                return;
            case YY_ACK_TYPE_HW:
                this.inputView.setHint(ResourceUtil.getStringId("ynew3_hint_input_hw_code"));
                return;
            case YY_ACK_TYPE_MOB:
                this.inputView.setHint(ResourceUtil.getStringId("ynew3_hint_input_mob_code"));
                return;
            default:
                return;
        }
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    /**
     * Null data keeps the current picture. The old bitmap is recycled only after the view shows
     * the new one, so the ImageView never draws a recycled bitmap.
     */
    public void setPicData(byte[] data) {
        Bitmap lastBmp;
        if (data != null) {
            lastBmp = this.picBitmap;
            this.picBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            this.picView.setImageBitmap(this.picBitmap);
            if (lastBmp != null && !lastBmp.isRecycled()) {
                lastBmp.recycle();
            }
        }
    }

    public void setYYaccount(String yyAccount) {
        this.yyAccount = yyAccount;
    }

    public void setYYpassword(String yyPassword) {
        this.yyPassword = yyPassword;
    }

    private void updateCountdownText() {
        if (this.sendSmsView != null) {
            if (this.countdown > 0) {
                this.sendSmsView.setText(String.valueOf(this.countdown));
            } else {
                this.sendSmsView.setText(this.context.getString(ResourceUtil.getStringId("ynew3_send_sms_again")));
                this.sendSmsView.setClickable(true);
            }
        }
    }

    private void startCountdown() {
        // Removing any pending run first keeps a single countdown chain, so the count never drops
        // by two in the same second.
        TaskScheduler.getInstance().removeCallbacks(1, this.countdownTask, null);
        TaskScheduler.getInstance().postDelayed(1, this.countdownTask, 1000L);
    }

    @Override
    public void onClick(View v) {
        // Every click, including cancel, is ignored once the game has no session for this login
        // key.
        if (GameSession.get(this.loginKey) != null) {
            if (this.picView == v) {
                requestPicCode();
            } else if (this.sendSmsView == v) {
                requestSmsCode();
            } else if (this.cancelView == v) {
                dismissDialog();
            } else if (this.confirmView == v) {
                submitCode();
            }
        }
    }

    private void requestPicCode() {
        UDBService.INSTACNE.refreshPicCode(this.loginKey);
    }

    /**
     * The view stays unclickable until the countdown reaches 0; the label shows 60 straight away
     * and then falls by one each second.
     */
    private void requestSmsCode() {
        UDBService.INSTACNE.sendSmsCodeByPassword(this.yyAccount, this.yyPassword);
        this.sendSmsView.setClickable(false);
        updateCountdownText();
        startCountdown();
    }

    private void dismissDialog() {
        dismiss();
    }

    private void submitCode() {
        String code = this.inputView.getText().toString().trim();
        // With an empty code only a toast is shown, and the dialog stays open.
        if (TextUtils.isEmpty(code)) {
            ToastHelper.showToast(this.context.getString(ResourceUtil.getStringId("ynew3_input_yy_code_tips")));
            return;
        }
        switch (this.loginType) {
            case YY_ACK_TYPE_SMS:
                UDBService.INSTACNE.loginWithSmsCode(this.loginKey, this.yyAccount, this.yyPassword, code);
                break;
            case YY_ACK_TYPE_PIC:
                // A picture code is checked together with the id of the picture it was typed for.
                UDBService.INSTACNE.loginWithPassword(this.loginKey, this.yyAccount, this.yyPassword, code, this.picId);
                break;
            case YY_ACK_TYPE_HW:
                UDBService.INSTACNE.loginWithHwToken(this.loginKey, this.yyAccount, this.yyPassword, code);
                break;
            case YY_ACK_TYPE_MOB:
                UDBService.INSTACNE.loginWithMobileToken(this.loginKey, this.yyAccount, this.yyPassword, code);
                break;
            default:
                break;
        }
        // The dialog closes after every non-empty submission; the login result is handled outside
        // this dialog.
        dismissDialog();
    }

    @Override
    public void onData(byte[] data, String key) {
        // The key is the new picture's id, which the code typed for it is checked against.
        setPicId(key);
        setPicData(data);
    }
}
