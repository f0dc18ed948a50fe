/*
 * A message dialog with a single button, built only through the create factories. The base
 * constructor has already inflated the layout and found both text views by the time the factories
 * call the setters. A tap on the button dismisses the dialog and then notifies the listener
 * through onCancel.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 带确认按钮的提示对话框
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

	private TextView confirmView;
	private TextView contentView;
	private DialogClickListener dialogClickListener;

	/**
	 * Empty or null text keeps whatever text the layout already has.
	 */
	public static ConfirmDialog create(Context context, DialogClickListener listener, String confirmText) {
		ConfirmDialog messageDialog = new ConfirmDialog(context);
		messageDialog.setOnDialogClickListener(listener);
		messageDialog.setConfirmText(confirmText);
		return messageDialog;
	}
	public static ConfirmDialog create(Context context, DialogClickListener listener, String confirmText, String content) {
		ConfirmDialog messageDialog = new ConfirmDialog(context);
		messageDialog.setOnDialogClickListener(listener);
		messageDialog.setConfirmText(confirmText);
		messageDialog.setContentText(content);
		return messageDialog;
	}
	private ConfirmDialog(Context context) {
		super(context);
	}

	private void setConfirmText(String confirmText) {
		if (!TextUtils.isEmpty(confirmText)) {
			confirmView.setText(confirmText);
		}
		// The click handler is attached even when the text is empty, so the button always works.
		confirmView.setOnClickListener(this);
	}
	private void setContentText(String content) {
		if (!TextUtils.isEmpty(content)) {
			contentView.setText(content);
		}
	}

	@Override
	public void onClick(View view) {
		// Nothing happens without a listener, not even dismissal. Otherwise the dialog is
		// dismissed first and then onCancel is called.
		if (dialogClickListener != null && view == confirmView) {
			dismiss();
			dialogClickListener.onCancel();
		}
	}

	public void setOnDialogClickListener(DialogClickListener listener) {
		this.dialogClickListener = listener;
	}

	@Override
	protected int getThemeResId() {
		// Returns the same style the base class uses as its default.
		return ResourceUtil.getStyleId("ynew3_dialog_ios_style");
	}

	@Override
	protected View createContentView() {
		View messageDialog = LayoutInflater.from(context)
				.inflate(ResourceUtil.getLayoutId("ynew3_bindmobilesuccess_dialog"), null);
		confirmView = (TextView) messageDialog
				.findViewById(ResourceUtil.getViewId("ynew3_dialog_confirm"));
		contentView = (TextView) messageDialog
				.findViewById(ResourceUtil.getViewId("ynew3_dialog_contenttxt"));
		return messageDialog;

	}
}
