/*
 * Shows the real-name form and drives it through verifying, success and failure screens. Its
 * behaviour depends on where it was opened from: login, pay or userInfo, read from the arguments
 * in getLayoutId. Submitting the name and ID card calls RealnameService. In some cases a
 * successful submission then polls checkRealnameAuto every two seconds until the result is final,
 * and the result decides which view group is visible. BuildFlags.realNamePageActive is set when
 * the content is built and cleared on close or back, and the polling callback checks it, so
 * results that arrive after the page is gone are dropped. finishStep and logoutAndSwitchAccount
 * close the page and then resume the login or payment flow.
 */
package com.yy.yyplaysdk;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.yyplaysdk.model.RealNameAuthInfo;
import com.yy.yyplaysdk.model.RealNameAuthInfoModel;
import com.yy.yyplaysdk.model.RealNameSubmitInfo;
import com.yy.yyplaysdk.model.RealNameSubmitModel;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;
import com.yy.yyplaysdk.ui.LimitEditText;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Request;

public class RealNameAuthFragment extends BaseFragment2 {

	private EditText idCardEdit;
	private Button submitButton;
	private TextView logoutView;
	private LimitEditText nameEdit;
	private LinearLayout unauthGroup;
	private LinearLayout authVerifyGroup;
	private View authDescView;
	private LinearLayout authSuccessGroup;
	private LinearLayout authFailGroup;
	private TextView authFailDescView;
	private TextView repeatDescView;
	private View topWeightView;
	private View bottomWeightView;
	private TextView remainCountView;

	/**
	 * Opening source, compared without regard to case against "login", "pay" and "userInfo"; any
	 * other value gets the userInfo-style statistics branches but not its layout.
	 */
	private String loginFrom;
	/**
	 * Status string read from the arguments that picks the starting screen in initContent.
	 */
	private String realNameStatus;
	/**
	 * Remaining submit attempts, as a string read from the arguments; it matters only when the
	 * status is "3".
	 */
	private String remainCountArg;

	@Override
	protected int getLayoutId() {
		// All three arguments are read here, so every later method sees them already set.
		loginFrom = getArguments().getString("intent_key_param");
		realNameStatus = getArguments().getString("intent_key_real_name_status");
		remainCountArg = getArguments().getString("intent_key_real_name_remain_count");
		return ResourceUtil.getLayoutId("ynew3_fragment_real_name_portrait");
	}

	private boolean isLoginFrom() {
		return "login".equalsIgnoreCase(loginFrom);
	}

	private boolean isFromPay() {
		return "pay".equalsIgnoreCase(loginFrom);
	}

	private boolean isFromUserInfo() {
		return "userInfo".equalsIgnoreCase(loginFrom);
	}

	@Override
	protected void initContent() {
		// Marks the page as shown; queryVerifyResult stops polling once this flag is cleared by
		// closeSelf or the back button.
		BuildFlags.realNamePageActive = true;

		if (isLoginFrom()) {
			if (titleBar != null) {
				titleBar.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId("ynew3_color_transparent")));
			}
			StatsReporter.reportRealNameLoginPop();
		} else if (isFromPay()) {
			if (titleBar != null) {
				titleBar.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId("ynew3_color_transparent")));
			}
			StatsReporter.reportPayRealNamePop();
		}
		idCardEdit = (EditText) rootView.findViewById(ResourceUtil.getViewId("ynew3_editText_realname_idcard"));
		submitButton = (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_real_name_sure"));
		logoutView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_fragment_logout"));
		nameEdit = (LimitEditText) rootView.findViewById(ResourceUtil.getViewId("ynew3_editText_realname_name"));

		unauthGroup = (LinearLayout) rootView.findViewById(ResourceUtil.getViewId("ynew3_group_real_name_unauth"));
		authVerifyGroup = (LinearLayout) rootView.findViewById(ResourceUtil.getViewId("ynew3_group_real_name_auth_verify"));
		authDescView = rootView.findViewById(ResourceUtil.getViewId("ynew3_real_name_auth_desc"));
		authSuccessGroup = (LinearLayout) rootView.findViewById(ResourceUtil.getViewId("ynew3_group_real_name_auth_success"));
		authFailGroup = (LinearLayout) rootView.findViewById(ResourceUtil.getViewId("ynew3_group_real_name_auth_fail"));
		authFailDescView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_real_name_auth_fail_desc"));
		repeatDescView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_real_name_auth_repeat_desc"));
		topWeightView = rootView.findViewById(ResourceUtil.getViewId("ynew3_fragment_real_name_top_weight"));
		bottomWeightView = rootView.findViewById(ResourceUtil.getViewId("ynew3_fragment_real_name_bottom_weight"));
		remainCountView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_real_name_auth_remain_count"));

		// When real-name is required at login, or forced at pay, the close button is hidden and
		// the text view becomes the only way out, labelled switch account or cancel payment.
		if (RealnameRestrictions.isRequired(appId) && isLoginFrom()) {
			if (closeButton != null) {
				closeButton.setVisibility(View.GONE);
			}
			logoutView.setVisibility(View.VISIBLE);
			logoutView.setText("切换账号");
		}
		if (RealnameRestrictions.isRealnameForced(appId) && isFromPay()) {
			if (closeButton != null) {
				closeButton.setVisibility(View.GONE);
			}
			logoutView.setVisibility(View.VISIBLE);
			logoutView.setText("取消支付");
		}

		// From the user-info page the flexible spacers become fixed heights of 30dp above and 15dp
		// below.
		if (isFromUserInfo()) {
			topWeightView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					ViewUtils.dpToPx(getActivity(), 30.0F)));
			bottomWeightView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					ViewUtils.dpToPx(getActivity(), 15.0F)));
		}

		// "0" leaves the empty form, "1" shows verifying and "2" shows success. "3" shows the
		// failure screen only when the remaining count argument is 0; with attempts left the form
		// stays.
		switch (realNameStatus) {
			case "0":
				break;
			case "1":
				showAuthVerifying();
				break;
			case "2":
				showAuthSuccess();
				break;
			case "3":
				if (remainCountArg != null && Integer.valueOf(remainCountArg) == 0) {
					showAuthFail();
				}
				break;
		}

		bindListeners();
	}

	private void bindListeners() {

		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String input = nameEdit.getText().toString();
				String output = filterInput(input);
				// Setting the text inside onTextChanged runs this watcher again, but the second
				// pass finds nothing to remove and stops. Example: typing "a:" after one character
				// gives start 1, count 2 and one removed character, so the cursor lands at 1 + 2 -
				// 1 = 2.
				if (!input.equals(output)) {
					Toast.makeText(nameEdit.getContext(), "输入字符无效", Toast.LENGTH_LONG).show();
					nameEdit.setText(output);
					// The cursor stays after the typed characters that are kept.
					nameEdit.setSelection(start + count - (input.length() - output.length()));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			public String filterInput(String input) throws PatternSyntaxException {
				// The character class strips / : . * ? < > | and the double quote; for example
				// "a.b" becomes "ab".
				String regEx = "[/\\:.*?<>|\"]";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(input);
				return m.replaceAll("");
			}
		});

		logoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At login this leaves the account entirely; from pay it only closes the page,
				// with no switch.
				if (isLoginFrom()) {
					StatsReporter.reportRealNameSwitchAccount();
					logoutAndSwitchAccount();
				} else if (isFromPay()) {
					closeSelf();
				}
			}
		});

		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLoginFrom()) {
						StatsReporter.reportRealNameLoginClose();
					} else if (isFromPay()) {
						StatsReporter.reportPayRealNameClose();
					}
					// Closing the page with the close button goes through finishStep, so it
					// resumes the login or payment flow just as a confirmed success does.
					finishStep();
				}
			});
		}

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRealName();
			}
		});

		if (backText != null) {
			backText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is cleared before navigating away, so any polling result still in
					// flight is ignored.
					BuildFlags.realNamePageActive = false;
					listener.navigateTo(AccountSafeFragment.class, null);
				}
			});
		}
	}

	@Override
	protected boolean hasBackButton() {
		// Only the user-info entry gets a back button; login and pay entries rely on the close
		// button or the logout text.
		return isFromUserInfo();
	}

	@Override
	protected String getTitle() {
		return "实名认证";
	}

	private void submitRealName() {
		// Validation failures show their own toast and send nothing.
		if (!validateInput()) {
			return;
		}

		RealnameService service = new RealnameService();
		service.submitRealnameAuto(appId, nameEdit.getText().toString(), idCardEdit.getText().toString(),
				new JsonCallback(RealNameSubmitModel.class) {

					@Override
					public void onFailure(Request request, IOException e) {
						ToastHelper.showToast(getString(ResourceUtil.getStringId("ynew3_net_timeout")));
					}

					@Override
					public void onResponse(Object result) {
						RealNameSubmitModel model = (RealNameSubmitModel) result;
						if (model != null && model.getData() != null) {
							RealNameSubmitInfo info = model.getData();

							// Code 1 means accepted. The page waits for the verdict and polls when
							// real-name is required or forced for this app, or when it was opened
							// from user info; otherwise the step finishes at once.
							if (info.getCode() == 1) {

								if (RealnameRestrictions.isRequired(appId) ||
										RealnameRestrictions.isRealnameForced(appId) ||
										isFromUserInfo()) {
									showAuthVerifying();
									queryVerifyResult();
								} else {
									finishStep();
								}
								return;
							}

							// Any other code shows a generic failure; -2 means too many
							// submissions and also switches to the failure screen.
							String errorMsg = "提交失败";
							if (info.getCode() == -1) {
								errorMsg = "提交失败";
							} else if (info.getCode() == -2) {
								errorMsg = "提交次数超限";
								showAuthFail();
							}

							ToastHelper.showToast(errorMsg);

						} else {
							// A missing model or missing data is handled like a network failure
							// and shows the timeout toast.
							onFailure(null, null);
						}

					}

					@Override
					public void onReceivedError(int status, String errMsg, String plaintext) {
						ToastHelper.showToast(errMsg);
					}

				});

	}


	private void queryVerifyResult() {
		RealnameService service = new RealnameService();
		service.checkRealnameAuto(appId, new JsonCallback(RealNameAuthInfoModel.class) {
			@Override
			public void onFailure(Request request, IOException e) {
			}

			@Override
			public void onResponse(Object result) {
				// Responses that arrive after the page closed are dropped, which also ends the
				// polling chain.
				if (!BuildFlags.realNamePageActive) {
					return;
				}

				RealNameAuthInfoModel model = (RealNameAuthInfoModel) result;
				if (model != null && model.getData() != null) {
					RealNameAuthInfo info = model.getData();
					if (info.isRealNameFail()) {
						// A failure with no attempts left ends on the failure screen; otherwise
						// the form returns with the remaining count.
						if (info.getRemainCount() == 0) {
							showAuthFail();
						} else {
							showRemainCount(info.getRemainCount());
						}
					} else if (info.isRealNameVerifying()) {
						// 认证中，两秒后再次查询结果
						TaskScheduler.getInstance().postDelayed(1, new Runnable() {

							@Override
							public void run() {
								queryVerifyResult();
							}
						}, 2000L);

					} else if (info.isRealNameSuccess()) {
						showAuthSuccess();
					} else {
						// A state that is not fail, verifying or success returns to the form with
						// the count.
						showRemainCount(info.getRemainCount());
					}
				} else {
					// A missing result leads to onFailure, which does nothing here, so polling
					// stops and the page stays on its current screen.
					onFailure(null, null);
				}
			}

			@Override
			public void onReceivedError(int status, String errMsg, String plaintext) {

			}
		});
	}

	/**
	 * Brings the form back with the remaining-attempt line. The number is appended after the
	 * prefix and a space, and only the number is coloured and bold: with a 5-character prefix plus
	 * the space and a count of 3, the span covers index 6 to 7.
	 */
	private void showRemainCount(int count) {
		submitButton.setVisibility(View.VISIBLE);
		unauthGroup.setVisibility(View.VISIBLE);
		authVerifyGroup.setVisibility(View.GONE);
		authSuccessGroup.setVisibility(View.GONE);
		repeatDescView.setVisibility(View.VISIBLE);
		remainCountView.setVisibility(View.VISIBLE);

		String prefix = getResources().getString(ResourceUtil.getStringId("ynew3_real_name_remain_count")) + " ";
		SpannableString spannableString = new SpannableString(prefix + count);
		int index = prefix.length();
		int length = String.valueOf(count).length();
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ResourceUtil.getColorId("ynew3_txtcolor_newdark"))), index,
				index + length,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), index, index + length,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		remainCountView.setText(spannableString);
	}

	/**
	 * Hides the form and the count lines and shows the waiting group; the description inside it is
	 * hidden when the page came from user info.
	 */
	private void showAuthVerifying() {
		submitButton.setVisibility(View.GONE);
		unauthGroup.setVisibility(View.GONE);
		authVerifyGroup.setVisibility(View.VISIBLE);
		if (isFromUserInfo()) {
			authDescView.setVisibility(View.GONE);
		}
		authSuccessGroup.setVisibility(View.GONE);
		repeatDescView.setVisibility(View.GONE);
		remainCountView.setVisibility(View.GONE);

		if (isFromPay()) {
			StatsReporter.reportPayRealNamePending();
		} else if (isLoginFrom()) {
			StatsReporter.reportRealNameSubmitPending();
		} else {
			StatsReporter.reportRealNamePageSubmitPending();
		}
	}

	/**
	 * On success from login or pay, the submit button is reused as the confirm button: its text
	 * changes and its listener is replaced so a tap finishes the step instead of resubmitting.
	 */
	private void showAuthSuccess() {
		unauthGroup.setVisibility(View.GONE);
		authVerifyGroup.setVisibility(View.GONE);
		authSuccessGroup.setVisibility(View.VISIBLE);
		if (isFromUserInfo()) {
			submitButton.setVisibility(View.GONE);
		} else {
			submitButton.setVisibility(View.VISIBLE);
			submitButton.setText(isFromPay() ? "前往付款" : "确定");
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isFromPay()) {
						StatsReporter.reportRealNameGoPay();
					}
					finishStep();
				}
			});
		}


		repeatDescView.setVisibility(View.GONE);
		remainCountView.setVisibility(View.GONE);
		if (isFromPay()) {
			StatsReporter.reportPayRealNamePassed();
		} else if (isLoginFrom()) {
			StatsReporter.reportRealNameSubmitPassed();
		} else {
			StatsReporter.reportRealNamePageSubmitPassed();
		}
	}

	/**
	 * The failure screen hides every other group and the submit button, so no further submission
	 * is possible from here. Its description text depends on the opening source.
	 */
	private void showAuthFail() {
		unauthGroup.setVisibility(View.GONE);
		authVerifyGroup.setVisibility(View.GONE);
		authSuccessGroup.setVisibility(View.GONE);
		submitButton.setVisibility(View.GONE);

		repeatDescView.setVisibility(View.GONE);
		remainCountView.setVisibility(View.GONE);

		authFailGroup.setVisibility(View.VISIBLE);
		authFailDescView.setVisibility(View.VISIBLE);
		if (isFromUserInfo()) {
			authFailDescView.setText(getResources().getString(ResourceUtil.getStringId("ynew3_real_name_fail_userinfo_desc")));
		} else if (isFromPay()) {
			authFailDescView.setText(getResources().getString(ResourceUtil.getStringId("ynew3_real_name_fail_pay_desc")));
		} else {
			authFailDescView.setText(getResources().getString(ResourceUtil.getStringId("ynew3_real_name_fail_login_desc")));
		}

		if (isFromPay()) {
			StatsReporter.reportPayRealNameRejected();
		} else if (isLoginFrom()) {
			StatsReporter.reportRealNameSubmitRejected();
		} else {
			StatsReporter.reportRealNamePageSubmitRejected();
		}
	}

	/**
	 * Closes the page first, then resumes the caller: login refreshes the session id, and pay
	 * clears the next-step flag if it is set.
	 */
	private void finishStep() {
		closeSelf();
		if (isLoginFrom()) {
			AccountManager.getInstance().refreshSid(appId);
		} else if (isFromPay()) {
			if (GuestStateStore.getInstance().isNextStepShown()) {
				GuestStateStore.getInstance().setNextStepShown(false);
			}
		}
	}


	private boolean validateInput() {
		// The name is checked after trimming, so a name of only spaces counts as empty.
		if (nameEdit.getText().toString().trim().length() <= 0) {
			ToastHelper.showToast(getString(ResourceUtil.getStringId("ynew3_error_name_empty")));
			return false;
		}

		if (TextUtils.isEmpty(idCardEdit.getText().toString().trim())) {
			ToastHelper.showToast("身份证不能为空");
			return false;
		}

		// The blank check trims, but the format check is given the untrimmed text.
		if (!IdCardValidator.isValid(idCardEdit.getText().toString())) {
			ToastHelper.showToast(getString(ResourceUtil.getStringId("ynew3_error_id_card")));
			return false;
		}

		return true;
	}


	/**
	 * Closes the page, marks the current local account with state 1 and saves it, then resets the
	 * game session and posts an event for the forced re-login.
	 */
	private void logoutAndSwitchAccount() {
		closeSelf();
		JLoginHistoryItem item = AccountManager.getInstance().findLocalAccount(AppHolder.getInstance().currentAccountKey);
		if (item != null) {
			item.state = 1;
			JLoginHistoryItem.save(item);
		}
		GameSession session = GameSession.get(appId);
		// Login info is cleared, logout is signalled and the login window opens again only for a
		// session that is logged in.
		if (session != null && session.isLoggedIn()) {
			AccountManager.getLoginState().lastAccount = null;
			session.clearLogin();
			session.onLogout();
			session.showLogin();
		}

		EventReporter.post(EventBus.ActionBuilder.create(null, "forceChanceFirstLogin",
				"formAfterRealName"));
	}

	@Override
	protected void closeSelf() {
		// The flag is cleared before anything else so pending poll results stop updating views.
		// The account manager is told of the close with the uid only when the session has a login
		// item.
		BuildFlags.realNamePageActive = false;

		GameSession session = GameSession.get(appId);
		if (session != null && session.getLoginItem() != null) {
			AccountManager.getInstance().notifyRealNameClosed(appId, session.getLoginItem().uid);
		}

		super.closeSelf();
	}
}
