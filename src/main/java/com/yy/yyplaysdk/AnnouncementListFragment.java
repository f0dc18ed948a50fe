/*
 * Fetches the notice list for the app and server through NoticeApi and shows it in a ListView via
 * NoticeAdapter. Tapping a row opens AnnouncementDetailFragment with the whole list and the tapped
 * position. Clicks index into the notices field, so the field must match what the adapter shows;
 * both are replaced together when a response arrives.
 */
package com.yy.yyplaysdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yy.yyplaysdk.model.Notice;
import com.yy.yyplaysdk.model.NoticeModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class AnnouncementListFragment extends BaseFragment2 implements View.OnClickListener {

    private List<Notice> notices = new ArrayList<>();
    private NoticeAdapter adapter;
    private ListView listView;
    
    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_announcement_list_portrait");
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected void initContent() {
        super.initContent();
        listView = (ListView) rootView.findViewById(ResourceUtil.getViewId("ynew3_yfalp_lv"));
        // The adapter starts empty and stays empty until the fetch returns data.
        adapter = new NoticeAdapter(getActivity(), new ArrayList<Notice>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        fetchNotices();
    }

    private void fetchNotices() {
        NoticeApi api = new NoticeApi();
        // A network failure is ignored without feedback, and the list stays empty.
        api.fetchNotices(appId, app.getConfig().serverId, new JsonCallback(NoticeModel.class) {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Object response) {
                List<Notice> notices = ((NoticeModel) response).getData();
                // Null data keeps the previous list in both the field and the adapter.
                if (notices == null) {
                    return;
                }
                AnnouncementListFragment.this.notices = notices;
                // The same list object goes to the field and the adapter, so row positions match
                // field indexes.
                adapter.setNotices(AnnouncementListFragment.this.notices);
            }

            @Override
            public void onReceivedError(int errorCode, String errorMessage, String serverDetailMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastHelper.showToast(errorMessage);
                }
            }
        });
    }
    
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position comes from the adapter, so it indexes the same list held in notices.
            Notice notice = notices.get(position);
            if (notice != null) {
                Bundle args = new Bundle();
                args.putString("type", "announce");
                args.putInt("position", position);
                // The keys match those read in AnnouncementDetailFragment.loadNotices. The raw
                // cast needs the list to be an ArrayList at runtime.
                args.putParcelableArrayList("notices", (ArrayList) notices);
                listener.navigateTo(AnnouncementDetailFragment.class, args);
            }
        }
    };

    @Override
    public void onClick(View v) {
    }

    @Override
    protected String getTitle() {
        return "公告";
    }
}
