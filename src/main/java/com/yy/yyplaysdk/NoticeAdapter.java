/*
 * Adapter for notice titles. It reuses the arrow-row layout of the common item list and gives
 * every row the same announcement icon, and setNotices replaces the list and refreshes the view.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.yyplaysdk.model.Notice;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    List<Notice> notices;

    public interface OnNoticeClickListener {
        void onNoticeClick(JLoginHistoryItem item);
    }

    /**
     * The list is kept by reference. It must not be null, because getCount reads its size.
     */
    public NoticeAdapter(Context context, List<Notice> notices) {
        this.notices = notices;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setNotices(List<Notice> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new NoticeViewHolder();
            // The row layout and view ids are the same ones CommonItemAdapter uses, cached in a
            // holder stored as the tag.
            convertView = inflater.inflate(ResourceUtil.getLayoutId("ynew3_item_common_arrow"), null);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(ResourceUtil.getViewId("ynew3_yica_icon"));
            viewHolder.titleText = (TextView) convertView
                    .findViewById(ResourceUtil.getViewId("ynew3_yica_tv"));
            viewHolder.redDot = (ImageView) convertView
                    .findViewById(ResourceUtil.getViewId("ynew3_yica_redot"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NoticeViewHolder) convertView.getTag();
        }
        // A null notice is skipped, leaving the row's views as they were.
        Notice notice = notices.get(position);
        if (notice != null) {
            // Every row gets the same icon, looked up by name through ResourceUtil.
            viewHolder.icon.setImageResource(ResourceUtil.getDrawableId("ynew3_announce_icon"));
            viewHolder.titleText.setText(notice.getTitle());
        }
        return convertView;

    }


    static class NoticeViewHolder {
        ImageView icon;
        TextView titleText;
        ImageView redDot;
    }
}
