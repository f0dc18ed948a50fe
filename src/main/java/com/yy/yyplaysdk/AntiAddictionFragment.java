/*
 * Shows the anti-addiction real-name verification screen, built from a JSON entity passed in the
 * fragment arguments. onCreate parses the entity. initContent finds the views, wires the input and
 * button listeners, and then calls updateViewsByStatus, which picks one of the show* layouts from
 * the entity's status, remaining time and remaining submit count. Submitting validates the name
 * and ID card and calls AccountManager.realNameCheckWithSid. The answer comes back later as value
 * changes on the shared fcmModel, which is observed only between onStart and onStop. The success
 * handler sends the result through handleSubmitResult, which updates the entity in place and
 * redraws.
 */
package com.yy.yyplaysdk;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.yyplaysdk.model.entity.AntiAddictionEntity;
import com.yy.yyplaysdk.model.entity.AntiAddictionRealNameStatus;
import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;
import com.yy.yyplaysdk.ui.LimitEditText;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AntiAddictionFragment extends BaseFragment2 {
    /**
     * Texts for descView: limitTimeMessage says the time limit was reached and asks for real-name
     * registration, the rest messages ask the player to take a break, and the two real-name
     * messages follow a rejected submission.
     */
    private static final String limitTimeMessage = "您属于防沉迷系统限制对象，当前累计登录时长已达上限，暂时限制进入游戏，解除限制请先完成实名注册。";
    private static final String limitRestMessage = "您属于防沉迷系统限制对象，当前累计登录时长已达上限，暂时限制进入游戏，请休息一会儿，稍后再玩。";
    private static final String realNameFailMessage = "您填写的实名验证信息未通过验证，游戏会受防沉迷限制，请您重新填写。";
    private static final String realNameSubmitFailMessage = "您提交的实名信息未通过验证，请重新填写。实名认证通过前将受防沉迷系统限制，暂时限制进入游戏。";
    private static final String limitRestMessageAlt = "您属于防沉迷系统限制对象，当前累计登录时长已达上限，暂时限制进入游戏，请休息一会儿，稍后再玩。";
    private static final String remainSubmitCountFormatCopy = "今日剩余可提交次数%d";
    private static final String remainSubmitCountFormat = "今日剩余可提交次数%d";
    /**
     * Parsed from the launch argument in onCreate; its status, remainTime and remainCount drive
     * every layout choice, and handleSubmitResult changes them after each submission.
     */
    private AntiAddictionEntity entity;
    private FcmStateObserver fcmObserver;
    private LinearLayout groupInput;
    private LimitEditText nameInput;
    private EditText idCardInput;
    private Button submitButton;
    private RelativeLayout authSuccessGroup;
    private TextView realNameView;
    private TextView staffServiceView;
    private LinearLayout unauthGroup;
    private TextView titleView;
    private TextView descView;
    private TextView remainCountView;
    private TextView logoutView;

    @Override
    protected String getTitle() {
        return "游戏实名认证";
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_anti_addiction_portrait");
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new observer is made on every start and released in onStop, so fcmModel changes are
        // watched only while the fragment is started.
        this.fcmObserver = new FcmStateObserver(this);
        this.fcmObserver.observe("FcmState", this.app.getViewStates().fcmModel);
    }

    @Override
    public void onStop() {
        if (this.fcmObserver != null) {
            this.fcmObserver.release();
            this.fcmObserver = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts the shared model back to show = true with both result fields cleared, so values
        // from this screen are not left on it after it is gone.
        this.app.getViewStates().fcmModel.show = true;
        this.app.getViewStates().fcmModel.fcmSubmitSuccess = null;
        this.app.getViewStates().fcmModel.fcmSubmitFailed = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String param = getArguments().getString("intent_key_param");
        // An empty or unparseable parameter closes the fragment at once; initContent then has no
        // entity to lay out.
        if (TextUtils.isEmpty(param)) {
            closeSelf();
            return;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<AntiAddictionEntity>() {
        }.getType();
        try {
            this.entity = gson.fromJson(param, type);
        } catch (Exception e) {
            closeSelf();
            return;
        }
        AppHolder holder = AppHolder.getInstance();
        // Unless the holder asks to keep the app in front, the whole task is sent to the
        // background while this screen is set up.
        if (holder == null || !holder.keepInFront) {
            getActivity().moveTaskToBack(true);
        }
    }

    @Override
    protected void initContent() {
        // onCreate may already have closed the fragment without an entity; in that case no view is
        // looked up or bound.
        if (this.entity == null) {
            return;
        }
        // This is only the starting visibility; the show* methods below hide or show the close
        // button again for their own case.
        setCloseVisible(this.entity.isAllowClose());
        this.titleView = (TextView) this.rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_fcm_title"));
        this.descView = (TextView) this.rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_fcm_desc"));
        this.remainCountView = (TextView) this.rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_fcm_remain_count"));
        this.logoutView = (TextView) this.rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_fcm_logout"));
        this.unauthGroup = (LinearLayout) this.rootView.findViewById(ResourceUtil.getViewId("ynew3_group_real_name_unauth"));
        this.groupInput = (LinearLayout) this.rootView.findViewById(ResourceUtil.getViewId("ynew3_ll_group_input"));
        this.nameInput = (LimitEditText) this.rootView.findViewById(ResourceUtil.getViewId("ynew3_editText_realname_name"));
        this.nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AntiAddictionFragment.this.nameInput.setError(null);
                String text = AntiAddictionFragment.this.nameInput.getText().toString();
                String result = filterInput(text);
                if (!text.equals(result)) {
                    Toast.makeText(AntiAddictionFragment.this.nameInput.getContext(), "输入字符无效", Toast.LENGTH_LONG).show();
                    AntiAddictionFragment.this.nameInput.setText(result);
                    // The cursor stays after the typed characters that are kept.
                    AntiAddictionFragment.this.nameInput.setSelection(start + count - (text.length() - result.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            public String filterInput(String input) throws PatternSyntaxException {
                // Removes / : . * ? < > | and double quotes; the backslash before the colon only
                // escapes it inside the character class.
                Pattern pattern = Pattern.compile("[/\\:.*?<>|\"]");
                Matcher matcher = pattern.matcher(input);
                return matcher.replaceAll("");
            }
        });
        this.nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                AntiAddictionFragment.this.nameInput.setError(null);
                AntiAddictionFragment.this.idCardInput.setError(null);
            }
        });
        this.idCardInput = (EditText) this.rootView.findViewById(ResourceUtil.getViewId("ynew3_editText_realname_idcard"));
        this.idCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                AntiAddictionFragment.this.idCardInput.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        this.idCardInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                AntiAddictionFragment.this.idCardInput.setError(null);
                AntiAddictionFragment.this.nameInput.setError(null);
            }
        });
        // Clears both error bubbles on any touch and returns false, so the EditText still gets the
        // touch for focus and cursor placement.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AntiAddictionFragment.this.nameInput.setError(null);
                AntiAddictionFragment.this.idCardInput.setError(null);
                return false;
            }
        };
        this.nameInput.setOnTouchListener(onTouchListener);
        this.idCardInput.setOnTouchListener(onTouchListener);
        this.submitButton = (Button) this.rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_real_name_sure"));
        bindSubmitButton();
        this.authSuccessGroup = (RelativeLayout) this.rootView.findViewById(ResourceUtil.getViewId("ynew3_group_real_name_auth_success"));
        this.realNameView = (TextView) this.rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_real_name"));
        this.staffServiceView = (TextView) this.rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_staff_service"));
        this.staffServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.showCustomerService(AntiAddictionFragment.this.appId, AntiAddictionFragment.this.app.getLoginItem().uid);
            }
        });
        this.logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AntiAddictionFragment.this.performLogout();
            }
        });
        updateViewsByStatus(true);
        bindCloseButton();
    }

    /**
     * Status 0 shows the submit count, 1 shows the pending state, 2 closes the screen and 3 shows
     * the failed state; any other value leaves the views as they are.
     */
    private void updateViewsByStatus(boolean showAnim) {
        switch (this.entity.getStatus()) {
            case 0:
                showRemainCount(showAnim);
                break;
            case 1:
                showAuthPending(showAnim);
                break;
            case 2:
                closeSelf();
                break;
            case 3:
                showAuthFailed(showAnim);
                break;
        }
    }

    /**
     * The counts are always copied first. Codes -2 and -1 redraw with the current status and show
     * a toast, code 1 adopts the server's check status and redraws, and code 0 or any other code
     * stores the counts without redrawing.
     */
    private void handleSubmitResult(AntiAddictionRealNameStatus status, boolean showAnim) {
        this.entity.setRemainCount(status.getRemainCount());
        this.entity.setRemainTime(status.getRemainTime());
        switch (status.getCode()) {
            case -2:
                updateViewsByStatus(showAnim);
                ToastHelper.showToast("提交次数超限");
                return;
            case -1:
                updateViewsByStatus(showAnim);
                ToastHelper.showToast("提交失败");
                return;
            case 0:
            default:
                return;
            case 1:
                this.entity.setStatus(status.getCheckStatus());
                updateViewsByStatus(showAnim);
                return;
        }
    }

    /**
     * While time remains, only the count line is shown and submit stays bound to sending. With no
     * time left, descView shows limitTimeMessage, close is hidden and logout is offered, but
     * submitting is still allowed.
     */
    private void showRemainCount(boolean showAnim) {
        CharSequence countText;
        if (this.entity.getRemainTime() > 0) {
            this.titleView.setVisibility(View.GONE);
            this.descView.setVisibility(View.GONE);
            this.remainCountView.setVisibility(View.VISIBLE);
            // Example: a remainCount of 3 gives the text ending in "3", and highlightCount colors
            // that final digit red.
            String remainSubmitCountText = String.format("今日剩余可提交次数%d", this.entity.getRemainCount());
            SpannableString highlighted = highlightCount(remainSubmitCountText, this.entity.getRemainCount());
            if (highlighted != null) {
                countText = highlighted;
            } else {
                countText = remainSubmitCountText;
            }
            this.remainCountView.setText(countText);
            refreshSubmitButton();
            return;
        }
        String remainSubmitCountText = String.format("今日剩余可提交次数%d", this.entity.getRemainCount());
        this.titleView.setVisibility(View.GONE);
        this.descView.setVisibility(View.VISIBLE);
        this.remainCountView.setVisibility(View.VISIBLE);
        SpannableString highlighted = highlightCount(remainSubmitCountText, this.entity.getRemainCount());
        this.remainCountView.setText(highlighted != null ? highlighted : remainSubmitCountText);
        this.descView.setText(limitTimeMessage);
        refreshSubmitListener();
        setCloseVisible(false);
        setLogoutVisible(true);
    }

    /**
     * With time left, the alarm is scheduled at the entity's qin time and the screen closes.
     * Otherwise it shows a waiting title and the rest message, hides the inputs and close button,
     * and turns the submit button into a logout button.
     */
    private void showAuthPending(boolean showAnim) {
        if (this.entity.getRemainTime() > 0) {
            FcmAlarmScheduler.scheduleAlarm(getActivity(), this.appId, this.app.getLoginItem().uid, this.entity.getQinMillisecond());
            closeSelf();
            return;
        }
        this.titleView.setVisibility(View.VISIBLE);
        this.descView.setVisibility(View.VISIBLE);
        this.remainCountView.setVisibility(View.GONE);
        this.titleView.setText("实名认证中，请耐心等待…");
        this.descView.setText(limitRestMessage);
        setInputVisible(false);
        setCloseVisible(false);
        bindLogoutButton();
    }

    private void showAuthFailed(boolean showAnim) {
        if (this.entity.getRemainTime() > 0) {
            // Time left but no submissions left: the same as the pending state with time, so the
            // alarm is scheduled and the screen closes.
            if (this.entity.getRemainCount() == 0) {
                FcmAlarmScheduler.scheduleAlarm(getActivity(), this.appId, this.app.getLoginItem().uid, this.entity.getQinMillisecond());
                closeSelf();
                return;
            }
            // Time and submissions both left: the player may retry or close.
            this.titleView.setVisibility(View.GONE);
            this.descView.setVisibility(View.VISIBLE);
            this.remainCountView.setVisibility(View.VISIBLE);
            setCloseVisible(true);
            String remainSubmitCountText = String.format("今日剩余可提交次数%d", this.entity.getRemainCount());
            SpannableString spannable = highlightCount(remainSubmitCountText, this.entity.getRemainCount());
            refreshSubmitState();
            this.remainCountView.setText(spannable != null ? spannable : remainSubmitCountText);
            this.descView.setText(realNameFailMessage);
            return;
        }
        // No time and no submissions left: the inputs are hidden, and the only action is to log
        // out through the submit button.
        if (this.entity.getRemainCount() == 0) {
            this.titleView.setVisibility(View.VISIBLE);
            this.descView.setVisibility(View.VISIBLE);
            this.remainCountView.setVisibility(View.GONE);
            setInputVisible(false);
            setCloseVisible(false);
            bindSubmitLogout();
            this.descView.setText(limitRestMessageAlt);
            this.titleView.setText("实名认证不通过");
            return;
        }
        // No time left but submissions remain: the player must retry or log out, because close is
        // hidden.
        this.titleView.setVisibility(View.GONE);
        this.descView.setVisibility(View.VISIBLE);
        this.remainCountView.setVisibility(View.VISIBLE);
        String remainSubmitCountText = String.format("今日剩余可提交次数%d", this.entity.getRemainCount());
        setCloseVisible(false);
        setLogoutVisible(true);
        refreshSubmitStateAlt();
        SpannableString spannable = highlightCount(remainSubmitCountText, this.entity.getRemainCount());
        this.remainCountView.setText(spannable != null ? spannable : remainSubmitCountText);
        this.descView.setText(realNameSubmitFailMessage);
    }

    // Colors the last occurrence of the count in red.
    private SpannableString highlightCount(String text, int count) {
        // The formatted prefix has no digits, so the last match is the count at the end. For a
        // count of 12, start is length minus 2, and the span covers both digits.
        int start = text.lastIndexOf("" + count);
        SpannableString textSpan = new SpannableString(text);
        textSpan.setSpan(new ForegroundColorSpan(Color.RED), start, ("" + count).length() + start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return textSpan;
    }

    private void setCloseVisible(boolean visible) {
        this.closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setLogoutVisible(boolean visible) {
        this.logoutView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setInputVisible(boolean visible) {
        this.groupInput.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void bindCloseButton() {
        if (this.closeButton == null) {
            return;
        }
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing by hand still schedules the alarm at the entity's qin time before the
                // fragment goes away.
                FcmAlarmScheduler.scheduleAlarm(AntiAddictionFragment.this.getActivity(), AntiAddictionFragment.this.appId, AntiAddictionFragment.this.app.getLoginItem().uid, AntiAddictionFragment.this.entity.getQinMillisecond());
                AntiAddictionFragment.this.closeSelf();
            }
        });
    }

    private void refreshSubmitButton() {
        bindSubmitButton();
    }

    private void refreshSubmitListener() {
        bindSubmitButton();
    }

    /**
     * A View holds only one click listener, so this replaces the sending listener; whichever of
     * this and bindSubmitButton ran last decides what the button does.
     */
    private void bindLogoutButton() {
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntiAddictionFragment.this.performLogout();
            }
        });
    }

    /**
     * Closes this app's SDK activities first. It then logs out through logoutApp, or clears only
     * the local session with logoutFromLocal when the package is a channel package.
     */
    private void performLogout() {
        ActivityLauncher.closeActivities(this.appId);
        if (!PackageUtil.isChannelPackage(this.app.getConfig().packageName)) {
            AccountManager.getInstance().logoutApp(this.appId);
        } else {
            AccountManager.getInstance().logoutFromLocal(this.appId);
        }
    }

    private void refreshSubmitState() {
        bindSubmitButton();
    }

    private void refreshSubmitStateAlt() {
        bindSubmitButton();
    }

    private void bindSubmitLogout() {
        bindLogoutButton();
    }

    /**
     * Each click clears old errors and validates. On success it shows a loading dialog and starts
     * the check; the loading dialog is dismissed later by one of the fcmModel handlers below.
     */
    private void bindSubmitButton() {
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntiAddictionFragment.this.idCardInput.setError(null);
                AntiAddictionFragment.this.nameInput.setError(null);
                boolean isValidInput = AntiAddictionFragment.this.validateInput();
                if (isValidInput) {
                    DialogManager.getInstance().showLoading(AntiAddictionFragment.this.getActivity(), "正在提交实名，请稍候");
                    AccountManager.getInstance().realNameCheckWithSid(AntiAddictionFragment.this.appId, AntiAddictionFragment.this.nameInput.getText().toString(), AntiAddictionFragment.this.idCardInput.getText().toString());
                }
            }
        });
    }

    /**
     * The checks run in order (name present, ID present, ID format, adult), and the first failure
     * focuses its field, shows the error and stops the submission.
     */
    private boolean validateInput() {
        if (this.nameInput.getText().toString().trim().length() <= 0) {
            this.nameInput.requestFocus();
            this.nameInput.setError(getString(ResourceUtil.getStringId("ynew3_error_name_empty")));
            return false;
        }
        String idCardText = this.idCardInput.getText().toString().trim();
        if (TextUtils.isEmpty(idCardText)) {
            this.idCardInput.requestFocus();
            this.idCardInput.setError("身份证不能为空");
            return false;
        }
        if (!IdCardValidator.isValid(this.idCardInput.getText().toString())) {
            this.idCardInput.requestFocus();
            this.idCardInput.setError(getString(ResourceUtil.getStringId("ynew3_error_id_card")));
            return false;
        }
        // adult starts as true, so a ParseException from AgeUtil lets the submission go ahead.
        boolean adult = true;
        try {
            adult = AgeUtil.isAdult(idCardText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (!adult) {
            this.idCardInput.requestFocus();
            this.idCardInput.setError("未成年人暂不能进入游戏，谢谢您的支持。");
            return false;
        }
        return true;
    }

    @KvoAnnotation(name = "show", targetClass = FcmSubmitModel.class, flag = 1)
    public void setShowState(Kvo.KvoEvent evt) {
        Boolean oldShow = evt.getOldValue(Boolean.class);
        Boolean newShow = evt.valueAs(Boolean.class);
        if (oldShow != null && newShow != null && !newShow) {
            Log.e("3333", "dismissss");
            DialogManager.getInstance().dismissLoading();
            if (getActivity() != null) {
                closeSelf();
            }
        }
    }

    @KvoAnnotation(name = "fcmSubmitFailed", targetClass = FcmSubmitModel.class, flag = 1)
    public void onFcmSubmitFailed(Kvo.KvoEvent evt) {
        String content = evt.valueAs(String.class);
        if (!TextUtils.isEmpty(content)) {
            DialogManager.getInstance().dismissLoading();
            ToastHelper.showToast(content);
        }
    }

    @KvoAnnotation(name = "fcmSubmitSuccess", targetClass = FcmSubmitModel.class, flag = 1)
    public void onFcmSubmitSuccess(Kvo.KvoEvent evt) {
        AntiAddictionRealNameStatus status = evt.valueAs(AntiAddictionRealNameStatus.class);
        if (status != null) {
            DialogManager.getInstance().dismissLoading();
            handleSubmitResult(status, false);
        }
    }
}
