/*
 * Customer-service page with two list entries: common questions and feedback. initContent attaches
 * an empty adapter, then loadItems builds both items and gives the feedback entry a red dot based
 * on the app's GameSession state. Tapping feedback clears that session's reply flags and the dot,
 * reports the tap and opens customer service. Any other tap reports and navigates to the help page
 * with the help type.
 */
package com.yy.yyplaysdk;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yy.yyplaysdk.model.CommonItem;

import java.util.ArrayList;
import java.util.List;

public class ServiceListFragment extends BaseFragment2 implements View.OnClickListener {
	private CommonItemAdapter adapter;
	private ListView listView;
	private List<CommonItem> items = new ArrayList<CommonItem>();
	
	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getLayoutId() {
		// Reuses the announcement list layout; the list view inside it is looked up by id in
		// initContent.
		return ResourceUtil.getLayoutId("ynew3_fragment_announcement_list_portrait");
	}

	@Override
	protected void initContent() {
		super.initContent();
		listView = (ListView) rootView.findViewById(ResourceUtil.getViewId("ynew3_yfalp_lv"));
		// The adapter starts empty. loadItems fills it, so that call must come after the
		// adapter is created.
		adapter = new CommonItemAdapter(getActivity(), new ArrayList<CommonItem>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		
		loadItems();
	}
	
	private void loadItems() {
		List<CommonItem> list = new ArrayList<CommonItem>();
		CommonItem item1 = new CommonItem();
		item1.setIdRes(ResourceUtil.getDrawableId("ynew3_question_logo"));
		item1.setName("常见问题");
		item1.setShowRedot(false);
		list.add(item1);
		
		CommonItem item2 = new CommonItem();
		item2.setIdRes(ResourceUtil.getDrawableId("ynew3_feedback"));
		item2.setName(" 问题反馈");
		item2.setShowRedot(false);
		// The red dot shows only when a session exists and both hasNewReply and showNewReplyDot are
		// set.
		if (GameSession.get(appId) != null && GameSession.get(appId).hasNewReply && GameSession.get(appId).showNewReplyDot) {
			item2.setShowRedot(true);
		} else {
			item2.setShowRedot(false);
		}
		list.add(item2);
		// items is replaced, not appended to, so repeated calls still leave exactly two entries,
		// and the click handler indexes into this same list.
		items = list;
		adapter.setCommonList(items);
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle = new Bundle();
			// Position 1 is the feedback entry added second in loadItems. Every other position
			// opens help.
			switch (position) {
				case 1:
					GameSession gameSession = GameSession.get(appId);
					if (gameSession != null) {
						// With all three flags cleared, the next loadItems shows no dot until the
						// flags are set again.
						gameSession.showNewReplyDot = false;
						gameSession.hasNewReply = false;
						gameSession.pendingReply = false;
					}
					if (items != null) {
						items.get(position).setShowRedot(false);
						adapter.notifyDataSetChanged();
					}
					StatsReporter.reportServiceFeedback();
					ActivityLauncher.showCustomerService(appId, app.getLoginItem().uid);
					break;
				default:
					StatsReporter.reportServiceCommonQuestion();
					bundle.putString(PageConfig.TYPE_KEY, PageConfig.HELP);
					listener.navigateTo(HelpFragment2.class, bundle);
					break;
			}
		}
	};

	@Override
	protected boolean hasBackButton() {
		return false;
	}

	@Override
	protected String getTitle() {
		return "客服中心";
	}

}
