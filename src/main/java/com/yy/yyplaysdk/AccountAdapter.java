/*
 * List adapter for past login accounts. At construction it moves entries whose game name matches
 * this app's name to the front. It shows at most five rows, marks the row at the selected position
 * with the type icon, and passes an account to the listener when that row's delete icon is tapped.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    List<JLoginHistoryItem> accounts;
    /**
     * Row whose type icon is visible; it starts at 0, the first row after reordering.
     */
    private int selectedPosition;
    private OnAccountSelectListener listener;

    public void setListener(OnAccountSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectPosition(int position) {
        selectedPosition = position;
    }

    public interface OnAccountSelectListener {
        void onAccountSelected(JLoginHistoryItem item);
    }

    public AccountAdapter(Context context, List<JLoginHistoryItem> accounts,
                          OnAccountSelectListener listener) {
        this.context = context;
        // The given list is reordered in place and kept, so the caller's list changes too. A null
        // list is passed through as null.
        this.accounts = moveCurrentGameFirst(accounts);
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        selectedPosition = 0;
    }

    @Override
    public int getCount() {
        // Caps rows at five; e.g. eight accounts show only the first five after reordering.
        return accounts.size() <= 5 ? accounts.size() : 5;
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new AccountViewHolder();
            // Each new row is inflated once and its child views are cached in a holder stored as
            // the tag, then reused through convertView.
            convertView = inflater.inflate(ResourceUtil.getLayoutId("ynew3_item_account"), null);
            viewHolder.nickText = (TextView) convertView
                    .findViewById(ResourceUtil.getViewId("ynew3_tv_account_item_nick"));
            viewHolder.recentGameText = (TextView) convertView
                    .findViewById(ResourceUtil.getViewId("ynew3_tv_account_item_recent_game"));
            viewHolder.typeIcon = (ImageView) convertView
                    .findViewById(ResourceUtil.getViewId("ynew3_iv_account_type"));
            viewHolder.deleteIcon = (ImageView) convertView
                    .findViewById(ResourceUtil.getViewId("ynew3_iv_account_item_delete"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AccountViewHolder) convertView.getTag();
        }
        final JLoginHistoryItem account = accounts.get(position);
        if (account != null) {
            // A fresh listener is bound on every call because a recycled row may now show a
            // different account.
            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAccountSelected(account);
                }
            });

            // Concatenating with an empty string turns the account value into text, and a null
            // value shows as null.
            viewHolder.nickText.setText("" + account.account);
            String currentGameName = account.gameName;
            if (TextUtils.isEmpty(currentGameName)) {
                currentGameName = "无";
            }
            viewHolder.recentGameText.setText("最近登录：" + currentGameName);
            // Visibility is set in both branches so a recycled row does not keep the marker from
            // another position.
            if (position == selectedPosition) {
                viewHolder.typeIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.typeIcon.setVisibility(View.INVISIBLE);
            }

        }
        return convertView;

    }

    /**
     * Stable move-to-front. Each match is removed and reinserted at the next front slot, so
     * matches keep their order and the loop index still reaches the next unvisited item; e.g.
     * [A(other), B(app), C(app)] becomes [B, C, A].
     */
    private List<JLoginHistoryItem> moveCurrentGameFirst(List<JLoginHistoryItem> accounts) {
        if (accounts != null) {
            String gameName = AppInfoUtil.getAppName(context);
            int index = 0;
            for (int i = 0; i < accounts.size(); i++) {
                JLoginHistoryItem item = accounts.get(i);
                if (TextUtils.equals(item.gameName, gameName)) {
                    accounts.remove(i);
                    accounts.add(index ++, item);
                }
            }
        }
        return accounts;
    }

    static class AccountViewHolder {
        TextView nickText;
        TextView recentGameText;
        ImageView typeIcon;
        ImageView deleteIcon;
    }

}
