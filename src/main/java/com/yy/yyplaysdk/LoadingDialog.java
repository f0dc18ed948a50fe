/*
 * Builds a small rounded loading bar in code on top of TransparentDialog: a spinning icon with a
 * single-line message to its right. The rotation starts in show and is cleared in dismiss.
 * DialogManager creates the dialog, sets its text through setMessage and shows it.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 加载 Dialog
 *
 */
class LoadingDialog extends TransparentDialog {
    private RelativeLayout container;
    private TextView messageView;
    private ImageView iconView;
    private Animation rotateAnimation;

    LoadingDialog(Context context) {
        super(context);
        buildLayout(context);
    }

    private void buildLayout(Context context) {
        // 设置 content
        container = new RelativeLayout(context);

        // The background is white at 0xE6 alpha, about 90% opaque, with rounded corners from
        // ViewUtils.
        ViewUtils.setBackground(container,
                ViewUtils.createCornerDrawable(0xE6FFFFFF, 16.0F));
        // Horizontal padding is 15 * 2 = 30dp on the left and 13 * 2 = 26dp on the right. Vertical
        // padding is 0 because the content height is fixed at 44dp when the view is set.
        container.setPadding(ViewUtils.dpToPx(getContext(), 15 * 2),
                0, ViewUtils.dpToPx(getContext(), 13 * 2), 0);
        iconView = new ImageView(context);
        // The icon needs a generated id so the message can be placed RIGHT_OF it.
        iconView.setId(ViewUtils.newViewId());
        iconView.setImageBitmap(
                BitmapFactory.decodeByteArray(ImageAssets.loadingIcon, 0, ImageAssets.loadingIcon.length));
        // 11 * 2 gives a 22dp square icon, centred vertically in the 44dp bar.
        int iconSize = ViewUtils.dpToPx(getContext(), 11 * 2);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        container.addView(iconView, iconParams);
        // Built once here and reused on every show.
        rotateAnimation = createRotateAnimation();

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setTextColor(0xff403f3f);
        messageView.setSingleLine();
        // A long message stays on one line, capped at 280dp and cut with an ellipsis at the end.
        messageView.setMaxWidth(ViewUtils.dpToPx(context, 280));
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        messageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // 3 * 2 = 6dp gap between the icon and the text.
        messageParams.leftMargin = ViewUtils.dpToPx(getContext(), 3 * 2);
        container.addView(messageView, messageParams);

        // Width wraps the content; height is fixed at 22 * 2 = 44dp.
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewUtils.dpToPx(getContext(), 22 * 2)));
    }

    void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void show() {
        super.show();
        // The spin is restarted after the window is shown, on every call to show.
        iconView.startAnimation(rotateAnimation);
    }

    @Override
    public void dismiss() {
        // If super.dismiss throws, the exception is printed and swallowed, and clearAnimation is
        // skipped for that call.
        try {
            super.dismiss();
            iconView.clearAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Animation createRotateAnimation() {
        // Pivots at half the icon's width and height so it spins in place. One full turn takes
        // 1500 ms at constant speed and repeats without end.
        RotateAnimation rotation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1500);//设置动画持续周期
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatMode(Animation.RESTART);//设置重复模式
        rotation.setRepeatCount(Animation.INFINITE);//设置重复次数
        return rotation;
    }
}
