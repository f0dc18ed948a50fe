/*
 * Logs in with a phone number and an SMS code. initContent binds the views, then wires the
 * listeners. Those listeners tie the code button's enabled state to the phone field, pre-fill the
 * last number used, and build a dropdown of phone-type accounts from the game's login history. The
 * login button calls AccountManager only when both the number and the code are valid, saving the
 * number first so the next visit can pre-fill it. The fragment is registered with AccountManager
 * in onCreate, and it is passed to requestSmsCode, so it can show a picture-code dialog when
 * showCaptcha is called.
 */
package com.yy.yyplaysdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yy.yyplaysdk.loginregister.activity.WebviewActivity;
import com.yy.yyplaysdk.serversdk.module.account.LoginType;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;
import com.yy.yyplaysdk.ui.PhoneInputView;
import com.yy.yyplaysdk.ui.SmsCodeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过手机号登陆的fragment。
 *
 *
 */
public class PhoneLoginFragment extends BaseFragment2 implements PicCodeDialog.PicCodeListener, CaptchaCallback {

	/**
	 * Preference key shared by doPhoneLogin, which writes the number, and initListeners, which
	 * reads it back on the next visit.
	 */
	private static final String PREF_KEY_LOGIN_PHONE = "LoginPhone";
	private PhoneInputView phoneInputView;
	private View dropdownArrowView;
	private SmsCodeView smsCodeView;
	private Button loginButton;
	private TextView otherLoginWayView;
	private TextView serviceAgreementView;
	private ListPopupWindow accountPopupWindow;
	private PhoneHistoryAdapter accountAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this fragment with AccountManager as the account-login picture listener;
		// onSubmit and onImageClick below belong to that role.
		AccountManager.getInstance().setAccountLoginPopPicListener(this);
		StatsReporter.reportPhoneLoginPop();
	}

	@Override
	protected int getLayoutId() {
		return ResourceUtil.getLayoutId("ynew3_fragment_phone_login_vertical");

	}

	@Override
	protected boolean hasBackButton() {
		return false;
	}


	@Override
	protected void initContent() {
		super.initContent();
		// Views must be bound before initListeners runs, because the listener setup dereferences
		// every one of them.
		initViews();
		initListeners();
	}

	protected void initViews() {
		phoneInputView = (PhoneInputView) rootView.findViewById(ResourceUtil.getViewId("ynew3_phonebuttonView"));
		dropdownArrowView = rootView.findViewById(ResourceUtil.getViewId("ynew3_phone_login_dropdown"));
		loginButton = (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_phone_login"));
		otherLoginWayView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_other_login_way"));
		smsCodeView = (SmsCodeView) rootView.findViewById(ResourceUtil.getViewId("ynew3_vericodeview"));
		serviceAgreementView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_service_agreement"));
	}


	/**
	 * 初始化点击事件
	 */
	private void initListeners() {
		//其他登录方式监听事件
		otherLoginWayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.navigateTo(LoginChooserFragment.class, null);
			}
		});

		//服务协议相关点击事件
		serviceAgreementView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebviewActivity.launch(getActivity(), appId, "http://account.example/s/mgame/user-agreement.html", "服务协议");

			}
		});
		//登录按钮点击事件
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canLogin()) {
					doPhoneLogin();
				}
			}
		});

		//获取验证码点击事件
		smsCodeView.setCountButtonClickListener(new SmsCodeView.CountButtonClickListener() {
			@Override
			public void onCountButtonClick(DialogCallback callback) {
				if (phoneInputView.isInputValid()) {
					AccountManager.getInstance().requestSmsCode(phoneInputView.getText(), "4", callback, PhoneLoginFragment.this);
				}
			}
		});

		//手机号输入框点击相关事件
		phoneInputView.setListener(new PhoneInputView.PhoneInputListener() {

			@Override
			public void onEditTextEmpty() {
				// Clearing the number also clears any typed code and stops the code button, so a
				// code cannot stay paired with an erased number.
				smsCodeView.getEditText().setText("");
				smsCodeView.setCountDownEnable(false);

			}

			@Override
			public void onToggleValid(CharSequence sequence) {
				// The code button is enabled only for a valid number of at least 11 characters;
				// for example, 10 typed digits keep it disabled.
				smsCodeView.setCountDownEnable(phoneInputView.isInputValid() && sequence.length() >= 11);
			}
		});
		// Non-phone entries are removed from a copy of the game's history, which the account page
		// lists too. The loop walks backwards so each removal does not shift indexes still to
		// be visited.
		List<JLoginHistoryItem> accounts = new ArrayList<JLoginHistoryItem>(AccountManager.getInstance().getAppState(appId).accounts);
		if (accounts != null) {
			for (int i = accounts.size() - 1; i >= 0; i--) {
				if (accounts.get(i).loginType != LoginType.LoginType_Phone.getValue())
					accounts.remove(i);
			}
		}
		// The adapter wraps the filtered copy, so the popup shows only phone logins.
		accountAdapter = new PhoneHistoryAdapter(getActivity(), accounts);

		dropdownArrowView.setVisibility(View.VISIBLE);
		dropdownArrowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is refreshed before each showing so the popup reflects the adapter's
				// current contents.
				accountAdapter.notifyDataSetChanged();
				accountPopupWindow.show();
			}
		});

		//如果过去有已经登录过的号码，取出来
		String lastPhone = PreferenceStore.getString(PREF_KEY_LOGIN_PHONE, "");
		if (!TextUtils.isEmpty(lastPhone)) {
			phoneInputView.getEditText().setText(lastPhone);
		}

		// The popup is created last, after the adapter exists; the dropdown click handler above
		// reads accountPopupWindow, and it is assigned here before any click can happen.
		setupAccountPopup();
	}

	private boolean canLogin() {
		// Both checks are delegated to the input views; the SMS code rule lives in SmsCodeView.
		return phoneInputView.isInputValid() && smsCodeView.isCodeValid();
	}

	private void doPhoneLogin() {
		String mobile = phoneInputView.getText();
		// The number is stored before the login request, so it is remembered even if the login
		// later fails.
		PreferenceStore.putString(PREF_KEY_LOGIN_PHONE, mobile);//保存登录手机号
		AccountManager.getInstance().loginWithPhone(mobile, smsCodeView.getText());
	}


	@Override
	public void showCaptcha() {
		// The typed SMS code is wiped before the picture-code dialog opens, so the user enters a
		// new one afterwards.
		smsCodeView.getEditText().setText("");
		requestCaptcha();// 读取图形验证码
	}

	private void requestCaptcha() {
		((PicCodeDialog) new PicCodeDialog(getActivity(), this)
				.setToken(phoneInputView.getText())
				.setCancelable(false))
				.loadImage(CaptchaUrlBuilder.getInstance().buildUrl(phoneInputView.getText()))
				.show();
	}

	@Override
	public void onSubmit(String code) {

	}

	@Override
	public void onImageClick(ImageView view) {
		// Reloads the picture from a newly built URL for the number in the field, replacing the
		// old image in the same view.
		Picasso.with(view.getContext()).load(CaptchaUrlBuilder.getInstance().buildUrl(phoneInputView.getText())).into(view);
	}

	private void setupAccountPopup() {
		accountPopupWindow = new ListPopupWindow(getActivity(), null, ResourceUtil.getStyleId("ynew3_list_popup_window_style"));
		accountPopupWindow.setAdapter(accountAdapter);
		accountPopupWindow.setAnchorView(phoneInputView);
		accountPopupWindow.setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId("ynew3_account_list_border")));
		accountPopupWindow.setModal(true);
		accountPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter, so it is one of the filtered phone logins; its
				// account field is copied into the phone input.
				JLoginHistoryItem account = (JLoginHistoryItem) parent.getAdapter().getItem(position);
				phoneInputView.getEditText().setText(account.account);
				accountPopupWindow.dismiss();
			}
		});
	}
}
