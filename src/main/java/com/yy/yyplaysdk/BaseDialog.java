/*
 * Wraps an Android Dialog whose theme and content come from subclasses, and centers that content
 * in a full-screen RelativeLayout over a dimmed background drawable. The constructor calls
 * getThemeResId and createContentView before any subclass constructor body runs. Subclasses
 * therefore have to set their view fields inside createContentView, not in their own constructors.
 * The public methods forward to the wrapped dialog, and the setters return this so calls can be
 * chained.
 */
package com.yy.yyplaysdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public abstract class BaseDialog {

	protected Context context;
	protected Dialog dialog;
	private Display display;

	public BaseDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		int themeId = getThemeResId();

		display = windowManager.getDefaultDisplay();

		//取默认
		if (themeId == 0) {
			dialog = new Dialog(context, ResourceUtil.getStyleId("ynew3_dialog_ios_style"));
		} else {
			dialog = new Dialog(context, themeId);
		}

		// Android requires window features to be requested before content is set, so this call has
		// to stay ahead of setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);

		// 定义Dialog布局和参数
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The subclass view keeps its own wrapped size and is centered in the full-screen layout.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		View contentView = createContentView();
		layout.addView(contentView, params);

		dialog.setContentView(layout);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dialog.getWindow().setBackgroundDrawableResource(
				ResourceUtil.getDrawableId("ynew3_dailog_dimbg_solid_bg"));
		// The window fills the screen so the dim background covers everything and the wrapped
		// content sits in the middle.
		dialog.getWindow().setLayout(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

	}

	protected abstract int getThemeResId();

	protected abstract View createContentView();

	public BaseDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public BaseDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
		return this;
	}
}
