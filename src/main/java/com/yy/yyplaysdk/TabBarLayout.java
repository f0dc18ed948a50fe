/*
 * Abstract tab bar whose subclasses supply its layout parameters, the container id for tab
 * fragments, and the reactions to tabs being selected and unselected. Tab text views are kept in
 * tabViews by string key. selectListener stays null until setIndicatorSelectListener is called.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public abstract class TabBarLayout extends RelativeLayout {
  
  protected Map<String, TextView> tabViews = new HashMap<String, TextView>(5);

  protected TabSelectListener selectListener;
  
  public TabBarLayout(Context context) {
    super(context);
  }

  public abstract LayoutParams createLayoutParams();

  public abstract int getFragmentContainerId();

  public abstract void onTabUnselected(PageConfig.Route route);

  public abstract void onTabSelected(PageConfig.Route route);

  public void setIndicatorSelectListener(TabSelectListener listener) {
    this.selectListener = listener;
  }

  public interface TabSelectListener {
    void onSelect(PageConfig.Route route);
  }
}
