/*
 * Adapts BaseAdapter to a view-holder pattern. getView asks for the item view type, reuses the
 * recycled view when its recorded type matches, then binds a holder for the position. Count, item
 * and id default to an empty list, so subclasses override them.
 */
package com.yy.yyplaysdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class ViewHolderAdapter<VH extends BaseViewHolder> extends BaseAdapter {

  @Override
  public int getCount() {
    return 0;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    VH viewHolder = null;
    int type = getItemViewType(position);
    // 复用的View以tag -100记录其类型, 类型一致时复用
    if (convertView != null && ((Integer) convertView.getTag(-100)).intValue() == type) {
      // The reuse check casts the tag under key -100 to Integer, so any convertView passed in must
      // have been returned by this adapter.
      viewHolder = createViewHolder(parent, convertView, type);
    } else {
      viewHolder = createViewHolder(parent, type);
    }
    // Every returned view is tagged with its type under key -100. A later getView call reads that
    // tag to decide whether the view can be reused.
    viewHolder.getItemView().setTag(-100, type);
    onBindViewHolder(viewHolder, position);
    return viewHolder.getItemView();
  }

  public abstract VH createViewHolder(ViewGroup parent, int type);

  public abstract VH createViewHolder(ViewGroup parent, View convertView, int type);

  public abstract void onBindViewHolder(VH holder, int position);
}
