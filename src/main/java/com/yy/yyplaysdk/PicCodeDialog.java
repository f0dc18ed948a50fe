/*
 * Picture-code dialog. loadImage fetches the image with Picasso, the user types the code, and the
 * sure button sends the token and code to CaptchaUrlBuilder.verifyPicCode. Only a successful
 * verification dismisses the dialog and passes the code to PicCodeListener. A received error shows
 * a toast and leaves the dialog open, and clicks on the image are handed to the listener.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.yy.yyplaysdk.net.netcallback.DefaultCallback;

import java.io.IOException;

import okhttp3.Request;

public class PicCodeDialog extends BaseDialog implements View.OnClickListener {
    private EditText codeInput;
    private ImageView codeImage;
    private Button sureButton;
    /**
     * Set through setToken before the sure button is pressed, because submit sends it as it
     * stands.
     */
    protected String token;

    private PicCodeListener listener;

    public interface PicCodeListener {
        void onImageClick(ImageView imageView);

        void onSubmit(String code);
    }

    public PicCodeDialog(Context context, PicCodeListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getThemeResId() {
        return ResourceUtil.getStyleId("ynew3_dialog_ios_style");
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.
                from(context).inflate(ResourceUtil.getLayoutId("ynew3_dialog_newpiccode"), null);
        codeInput = (EditText) contentView
                .findViewById(ResourceUtil.getViewId("ynew3_til_et_dialog_vericode"));
        codeImage = (ImageView) contentView
                .findViewById(ResourceUtil.getViewId("ynew3_iv_dialog_piccode"));
        sureButton = (Button) contentView
                .findViewById(ResourceUtil.getViewId("ynew3_btn_dialog_sure"));
        bindListeners();
        return contentView;
    }

    private void bindListeners() {
        sureButton.setOnClickListener(this);
        codeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by resource id rather than by reference. The two checks are
        // independent ifs, and neither acts when the listener is null.
        if (v.getId() == ResourceUtil
                .getViewId("ynew3_btn_dialog_sure") && listener != null) {
            submit(codeInput.getText().toString());
        }
        if (v.getId() == ResourceUtil.
                getViewId("ynew3_iv_dialog_piccode") && listener != null) {
            listener.onImageClick(codeImage);
        }
    }

    public PicCodeDialog setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * Needs codeImage from createContentView; returns this for chaining.
     */
    public PicCodeDialog loadImage(String url) {
        Picasso.with(context).load(url).into(codeImage);
        return this;
    }

    private void submit(final String code) {
        CaptchaUrlBuilder.getInstance().verifyPicCode(token, code,
                new DefaultCallback<String>() {
                    @Override
                    public void onFailure(Request request,
                                          IOException e) {
                    }

                    @Override
                    public void onResponse(Object data) {
                        PicCodeDialog.this.dismiss();
                        PicCodeDialog.this.listener.onSubmit(code);
                    }

                    @Override
                    public void onReceivedError(int errorCode, String errorMessage, String rawMessage) {
                        ToastHelper.showToast(errorMessage);
                    }
                });
    }

}
