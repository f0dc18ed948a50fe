/*
 * Base for the SDK's full-screen pages. It resolves the game session from the "intent_key_id"
 * argument, inflates the subclass layout and wires the shared back, close and title views. Each
 * page gets its FragmentSwitcher host in onAttach and uses it to move between screens. Subclasses
 * supply getLayoutId and showBackButton, and may override initViews, getTitle, getBackText and
 * getRequestedOrientation. initViews runs only after the header views are bound, and only when a
 * session was found.
 */
package com.yy.yyplaysdk;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.yyplaysdk.cpusercenter.activity.UserCenterActivity;

public abstract class BaseFragment extends Fragment {

  private static final String hiddenStateKey = "STATE_SAVE_IS_HIDDEN";

  public static final String orientationArgKey = "_is_portrait";

  protected String appId;

  protected View rootView;

  @Nullable
  protected ImageView closeButton;

  @Nullable
  protected TextView titleView;

  @Nullable
  protected TextView backButton;

  protected GameSession appObject;

  protected FragmentSwitcher fragmentSwitcher;

  protected boolean portrait;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments are required; both the session id and the orientation flag are read from them.
    appId = getArguments().getString("intent_key_id");
    appObject = GameSession.get(appId);
    portrait = getArguments().getBoolean(orientationArgKey);
    // A missing session finishes the host activity, but onCreate still continues. Later code must
    // therefore tolerate a null appObject, which is why onCreateView skips initViews in that case.
    if (appObject == null) {
      ErrorReporter.report("BaseFragment中AppObject为空");
      getActivity().finish();
    }
    // After the activity is recreated, the hidden flag saved in onSaveInstanceState is reapplied,
    // so a page that was hidden stays hidden.
    if (savedInstanceState != null) {
      boolean isHidden = savedInstanceState.getBoolean(hiddenStateKey);
      FragmentManager fragmentManager = getFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      if (isHidden) {
        transaction.hide(this);
      } else {
        transaction.show(this);
      }
      transaction.commit();
    }
    // Each page sets the activity orientation when it is created, so switching pages can rotate
    // the screen.
    getActivity().setRequestedOrientation(getRequestedOrientation());
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(hiddenStateKey, isHidden());
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(getLayoutId(), container, false);
    findViews();
    if (appObject != null) {
      initViews();
    }
    return rootView;
  }

  protected abstract int getLayoutId();

  protected abstract boolean showBackButton();

  protected String getBackText() {
    return "       ";
  }

  private void findViews() {
    backButton = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_txt_back"));
    if (backButton != null) {
      // showBackButton is called twice here, so it is expected to return a constant.
      backButton.setVisibility(showBackButton() ? View.VISIBLE : View.GONE);

      if (showBackButton()) {
        backButton.setText(getBackText());
      }
    }
    closeButton =
        (ImageView) rootView.findViewById(ResourceUtil.getViewId("ynew3_fragment_close"));

    if (closeButton != null) {
      closeButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          getActivity().finish();
        }
      });
    }
    titleView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_fragment_title"));
    if (titleView != null) {
      titleView.setText(getTitle());
    }
  }

  protected void initViews() {

  }

  protected String getTitle() {
    return "title";
  }

  // 请求的屏幕方向, 取值见ActivityInfo
  protected int getRequestedOrientation() {
    return UserCenterActivity.defaultOrientation;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Host activities must implement FragmentSwitcher; any other host fails at once with a
    // RuntimeException.
    if (context instanceof FragmentSwitcher) {
      fragmentSwitcher = (FragmentSwitcher) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement IFragmentInterface");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared on detach, so any later use of fragmentSwitcher sees null.
    this.fragmentSwitcher = null;
  }

  @Override
  public void onAttach(Activity context) {
    super.onAttach(context);
    // Below API 23 the framework calls only this Activity overload, so the switcher is bound here
    // on older devices. From API 23 on, onAttach(Context) binds it.
    if( Build.VERSION.SDK_INT < 23 ) {
      if( context instanceof FragmentSwitcher ) {
        fragmentSwitcher = (FragmentSwitcher) context;
      } else {
        throw new RuntimeException(context.toString()
            + " must implement ABC_Listener");
      }
    }
  }

  protected void finishActivity() {
    // Guarded because getActivity() returns null once the fragment is detached.
    try {
      getActivity().finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
