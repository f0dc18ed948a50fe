/*
 * Real-name verification form. Disallowed characters are stripped from the name while the user
 * types. On submit, the name and ID number are checked locally and then sent to the real-name
 * service. On success the page goes to AccountSecurityFragment. Any other result code shows a
 * failure or limit toast and the page stays open.
 */
package com.yy.yyplaysdk;

import android.content.pm.ActivityInfo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yy.yyplaysdk.model.RealNameSubmitInfo;
import com.yy.yyplaysdk.model.RealNameSubmitModel;
import com.yy.yyplaysdk.ui.LimitEditText;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Request;

/**
 * 实名认证
 */
public class RealNameFragment extends BaseFragment {

    private LinearLayout unauthGroup; //未认证组
    private LimitEditText nameInput;
    private EditText idCardInput;
    private Button submitButton;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_cp_real_name");
    }

    @Override
    protected void initViews() {
        unauthGroup = (LinearLayout) rootView.findViewById(ResourceUtil.getViewId("ynew3_group_real_name_unauth"));
        nameInput = (LimitEditText) rootView.findViewById(ResourceUtil.getViewId("ynew3_editText_realname_name"));
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String oldStr = nameInput.getText().toString();
                String newStr = filterInvalidChars(oldStr);
                if (!oldStr.equals(newStr)) {
                    Toast.makeText(nameInput.getContext(), "输入字符无效", Toast.LENGTH_LONG).show();
                    // setText fires this watcher again, but the second pass has nothing to remove,
                    // so it stops.
                    nameInput.setText(newStr);
                    // The cursor stays after the typed characters that are kept.
                    nameInput.setSelection(start + count - (oldStr.length() - newStr.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            public String filterInvalidChars(String str) throws PatternSyntaxException {
                // Removes each of / : . * ? < > | and the double quote. In the regex, \: inside
                // the class is just a colon.
                String regEx = "[/\\:.*?<>|\"]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(str);
                return m.replaceAll("");
            }
        });
        idCardInput = (EditText) rootView.findViewById(ResourceUtil.getViewId("ynew3_editText_realname_idcard"));
        submitButton = (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_real_name_sure"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInputs()) {
                    // The name and ID number are sent untrimmed, even though validation trims
                    // them.
                    new RealnameService().submitRealnameAuto(appId, nameInput.getText().toString(), idCardInput.getText().toString(),
                            new JsonCallback<RealNameSubmitModel>(RealNameSubmitModel.class) {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    ToastHelper.showToast(getString(ResourceUtil.getStringId("ynew3_net_timeout")));
                                }

                                @Override
                                public void onResponse(Object object) {
                                    RealNameSubmitModel response = (RealNameSubmitModel) object;
                                    if (response != null && response.getData() != null) {
                                        RealNameSubmitInfo data = response.getData();
                                        // A code of 1 means success, and -2 means the submission
                                        // limit was reached. -1 and every other code show the
                                        // generic failure text.
                                        if (data.getCode() == 1) {
                                            ToastHelper.showToast("提交实名认证成功");
                                            fragmentSwitcher.openFragment(AccountSecurityFragment.class, null);
                                        } else {
                                            String text = "提交失败";
                                            if (data.getCode() == -1) {
                                                text = "提交失败";
                                            } else if (data.getCode() == -2) {
                                                text = "提交次数超限";
                                            }
                                            ToastHelper.showToast(text);
                                        }
                                    } else {
                                        // A missing body or missing data is handled like a network
                                        // failure and shows the timeout toast.
                                        onFailure(null, null);
                                    }
                                }

                                @Override
                                public void onReceivedError(int code, String message, String raw) {
                                    ToastHelper.showToast(message);
                                }
                            });
                }
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentSwitcher.openFragment(AccountSecurityFragment.class, null);
            }
        });
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected String getTitle() {
        return "实名认证";
    }

    @Override
    protected int getRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Checks in order and shows only the first problem. The name must be non-blank after trimming,
     * the ID card must be non-empty after trimming, and then IdCardValidator must accept it.
     */
    private boolean validateInputs() {
        boolean isValid = false;
        if (nameInput.getText().toString().trim().length() <= 0) {
            ToastHelper.showToast(getString(ResourceUtil.getStringId("ynew3_error_name_empty")));
        } else if (TextUtils.isEmpty(idCardInput.getText().toString().trim())) {
            ToastHelper.showToast("身份证不能为空");
        } else if (!IdCardValidator.isValid(idCardInput.getText().toString())) {
            ToastHelper.showToast(getString(ResourceUtil.getStringId("ynew3_error_id_card")));
        } else {
            isValid = true;
        }

        return isValid;
    }
}
