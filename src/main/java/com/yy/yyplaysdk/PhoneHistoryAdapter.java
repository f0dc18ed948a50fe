/*
 * Adapter that lists at most five remembered phone logins, one account number per row, from a
 * history list that defaults to empty when null.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

import java.util.ArrayList;
import java.util.List;

public class PhoneHistoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    List<JLoginHistoryItem> history;

    public interface OnPhoneSelectListener {
        void onPhoneSelected(JLoginHistoryItem item);
    }

    public PhoneHistoryAdapter(Context context, List<JLoginHistoryItem> phoneHistory) {
        // A null history becomes an empty list, so getCount and getItem do not receive null.
        if (phoneHistory == null) {
            phoneHistory = new ArrayList<>();
        }
        this.context = context;
        this.history = phoneHistory;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // E.g. seven entries show only the first five, while getItem still indexes the full list.
        return history.size() <= 5 ? history.size() : 5;
    }

    @Override
    public Object getItem(int position) {
        return history.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhoneViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new PhoneViewHolder();
            // The row layout is inflated once, and its text view is cached in a holder set as the
            // tag for reuse.
            convertView = inflater.inflate(ResourceUtil.getLayoutId("ynew3_item_phone"), null);
            viewHolder.phoneText = (TextView) convertView
                    .findViewById(ResourceUtil.getViewId("ynew3_tv_phone_number"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhoneViewHolder) convertView.getTag();
        }
        JLoginHistoryItem account = history.get(position);
        if (account != null) {
            // Concatenating with an empty string renders the account value as text.
            viewHolder.phoneText.setText("" + account.account);
        }
        return convertView;

    }

    static class PhoneViewHolder {
        TextView phoneText;
    }
}
