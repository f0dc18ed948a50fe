/*
 * Base fragment for the login screens. It reads the app id and the orientation flag from the
 * arguments and looks up the GameSession. It inflates the subclass layout and wires the shared
 * title bar and bottom entry views where the layout has them. Subclasses supply getLayoutId and
 * hasBackButton, may override getTitle and getBackLabel, and fill initContent, which onCreateView
 * calls after the title bar and only when the session exists. Navigation goes through the hosting
 * activity, which must implement Navigator; the hidden state is saved and reapplied after
 * recreation.
 */
package com.yy.yyplaysdk;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 基类
 * ABC界面路由框架
 * 1. 进入参数 intent_key_id
 * 2. 控制back/close按钮
 * 3. 控制标题文字
 */
public abstract class BaseFragment2 extends Fragment {

    /**
     * The hosting activity, set in onAttach and null after onDetach, so navigation clicks rely on
     * the fragment being attached.
     */
    protected Navigator listener;
    protected String appId;
    protected GameSession app;
    protected boolean isPortrait;
    protected View rootView;

    protected @Nullable
    View titleBar;
    protected @Nullable
    ImageView closeButton;
    protected @Nullable
    TextView titleText;
    protected @Nullable
    TextView backText;
    protected @Nullable
    RelativeLayout loginEntry;
    protected @Nullable
    RelativeLayout registerEntry;
    protected @Nullable
    View phoneRegisterEntry;
    protected @Nullable
    ImageView gameIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id key must be present; it selects the GameSession shared with the subclasses as
        // app.
        appId = getArguments().getString("intent_key_id");
        app = GameSession.get(appId);
        // An absent key reads as false.
        isPortrait = getArguments().getBoolean(PORTRAIT_KEY);
        // Without a session the activity is finished, and onCreateView then skips initContent, so
        // subclass views are never bound.
        if (app == null) {
            LogUtil.info("BaseFragment中AppObject为空");
            getActivity().finish();
        }
        // 恢复保存的隐藏状态
        if (savedInstanceState != null) {
            // Reapplies the hidden flag that onSaveInstanceState wrote, through a new transaction.
            boolean isSupportHidden = savedInstanceState.getBoolean(SAVED_HIDDEN_KEY);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVED_HIDDEN_KEY, isHidden());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated without attaching; the container only supplies layout parameters.
        rootView = layoutInflater.inflate(getLayoutId(), viewGroup, false);
        // The title bar is set up even without a session; content is set up only with one.
        initTitleBar();
        if (app != null) {
            initContent();
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws unless the host implements Navigator.
        if (context instanceof Navigator) {
            listener = (Navigator) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IFragmentInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Before API 23 the framework calls only onAttach(Activity); from 23 on, onAttach(Context)
        // has already set the listener, so the check avoids doing it twice.
        if (Build.VERSION.SDK_INT < 23) {
            if (activity instanceof Navigator) {
                listener = (Navigator) activity;
            } else {
                throw new RuntimeException(activity.toString() + " must implement ABC_Listener");
            }
        }
    }

    //子类填充内容，使用模板方法
    protected void initContent() {}

    /**
     * Each lookup may return null because layouts differ; a view is configured only when present.
     */
    private void initTitleBar() {
        // 头部区域
        titleBar = rootView.findViewById(ResourceUtil.getViewId("ynew3_fragment_titlebar"));
        backText = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_txt_back"));
        if (backText != null) {
            backText.setVisibility(hasBackButton() ? View.VISIBLE : View.GONE);
            // The label is set only when the back text is shown.
            if (hasBackButton()) {
                backText.setText(getBackLabel());
            }
        }

        closeButton = (ImageView) rootView.findViewById(ResourceUtil.getViewId("ynew3_fragment_close"));
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon finishes the whole hosting activity, not just this fragment.
                    getActivity().finish();
                }
            });
        }

        titleText = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_fragment_title"));
        if (titleText != null) {
            titleText.setText(getTitle());
        }

        loginEntry = (RelativeLayout) rootView.findViewById(ResourceUtil.getViewId("ynew3_bottom_account_login"));
        if (loginEntry != null) {
            loginEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.navigateTo(AccountLoginFragment.class, null);
                }
            });
        }
        registerEntry = (RelativeLayout) rootView.findViewById(ResourceUtil.getViewId("ynew3_bottom_account_register"));
        if (registerEntry != null) {
            registerEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.navigateTo(AccountRegisterFragment.class, null);
                }
            });
        }

        phoneRegisterEntry = rootView.findViewById(ResourceUtil.getViewId("ynew3_bottom_phone_register"));
        if (phoneRegisterEntry != null) {
            phoneRegisterEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.navigateTo(PhoneLoginFragment.class, null);
                }
            });
        }

        gameIcon = (ImageView) rootView.findViewById(ResourceUtil.getViewId("ynew3_iv_gameicon_img"));
    }

    protected String getTitle() {
        return "title";
    }

    protected String getBackLabel() {
        // The default back label is blank spaces.
        return "       ";
    }

    /**
     * 为系统kill之后恢复
     */
    private static final String SAVED_HIDDEN_KEY = "STATE_SAVE_IS_HIDDEN";

    /**
     * 竖屏参数键
     */
    public static final String PORTRAIT_KEY = "_is_portrait";

    protected abstract int getLayoutId();

    protected abstract boolean hasBackButton();

    protected void closeSelf() {
        // getActivity() returns null once detached; the catch absorbs the resulting exception
        // instead of crashing.
        try {
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
