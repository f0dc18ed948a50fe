/*
 * Adapter for menu-style rows. Each row shows an item's icon resource, its name and an optional
 * red dot, read from a list that setCommonList can swap out.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.yyplaysdk.model.CommonItem;

import java.util.List;

public class CommonItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    List<CommonItem> items;


    /**
     * The list is kept by reference. It must not be null, because getCount reads its size.
     */
    public CommonItemAdapter(Context context, List<CommonItem> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setCommonList(List<CommonItem> items) {
        this.items = items;
        // notifyDataSetChanged makes the list view query the count and rows again for the new
        // list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonItemViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new CommonItemViewHolder();
            // A new row is inflated once and its three child views are cached in a holder kept as
            // the tag, then reused when convertView is recycled.
            convertView = inflater.inflate(ResourceUtil.getLayoutId("ynew3_item_common_arrow"), null);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(ResourceUtil.getViewId("ynew3_yica_icon"));
            viewHolder.titleText = (TextView) convertView
                    .findViewById(ResourceUtil.getViewId("ynew3_yica_tv"));
            viewHolder.redDot = (ImageView) convertView
                    .findViewById(ResourceUtil.getViewId("ynew3_yica_redot"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommonItemViewHolder) convertView.getTag();
        }
        CommonItem commonItem = items.get(position);
        if (commonItem != null) {
            viewHolder.icon.setImageResource(commonItem.getIdRes());
            viewHolder.titleText.setText(commonItem.getName());
            // Both branches set visibility so a recycled row does not keep another item's dot, and
            // GONE also removes the dot's space.
            if (commonItem.isShowRedot()) {
                viewHolder.redDot.setVisibility(View.VISIBLE);
            } else {
                viewHolder.redDot.setVisibility(View.GONE);
            }
        }
        return convertView;

    }


    static class CommonItemViewHolder {
        ImageView icon;
        TextView titleText;
        ImageView redDot;
    }
}
