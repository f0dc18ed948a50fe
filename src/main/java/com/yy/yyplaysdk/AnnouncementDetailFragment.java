/*
 * Shows one notice at a time from the list passed in the arguments, with previous and next buttons
 * that step currentIndex and a counter such as "2/5". loadNotices reads the "position" and
 * "notices" keys that AnnouncementListFragment writes, and showNotice renders a bounds-checked
 * entry. It also restyles the buttons to mark which directions still have notices. Back navigates
 * to the announcement list page.
 */
package com.yy.yyplaysdk;

import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.yy.yyplaysdk.model.Notice;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementDetailFragment extends BaseFragment2 implements View.OnClickListener {

    private List<Notice> notices = new ArrayList<>();
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private TextView prevButton;
    private TextView scheduleView;
    private TextView nextButton;
    
    /**
     * Index of the notice on screen. It changes only when showNotice accepts an index.
     */
    private int currentIndex = 0;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_announcement_portrait");
    }

    @Override
    protected String getTitle() {
        return "公告详情";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initContent() {
        titleView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_announcement_title"));
        timeView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_announcement_stime"));
        contentView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_announcement"));
        prevButton = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_previous_record"));
        scheduleView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_schedule"));
        nextButton = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_next_record"));
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.navigateTo(AnnouncementListFragment.class, null);
            }
        });

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Lets long notice text scroll inside the TextView itself.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        loadNotices();
    }

    private void loadNotices() {
        // getArguments() must be non-null. A missing "position" reads as 0.
        int position = getArguments().getInt("position");
        notices = getArguments().getParcelableArrayList("notices");
        // A missing or empty list leaves the views as laid out and calls showNotice with nothing.
        if (notices != null && notices.size() > 0) {
            showNotice(position);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == prevButton) {
            showNotice(currentIndex - 1);
        } else if (v == nextButton) {
            showNotice(currentIndex + 1);
        }
    }

    private void showNotice(int index) {
        // Out-of-range requests are dropped, so previous on the first notice or next on the last
        // does nothing. The buttons are only restyled, never disabled.
        if (index < 0 || index > notices.size() - 1) return;
        // The "invalid" background marks a direction with no notice left. With 3 notices: index 0
        // gives prev invalid and next border; index 1 gives both border; index 2 gives prev border
        // and next invalid.
        if (notices.size() == 1) {
            prevButton.setBackgroundResource(ResourceUtil.getDrawableId("ynew3_inputbox_invalid_bg"));
            nextButton.setBackgroundResource(ResourceUtil.getDrawableId("ynew3_inputbox_invalid_bg"));
        } else {
            if (index == 0) {
                prevButton.setBackgroundResource(ResourceUtil.getDrawableId("ynew3_inputbox_invalid_bg"));
                nextButton.setBackgroundResource(ResourceUtil.getDrawableId("ynew3_inputbox_border_bg"));
            } else if (index == notices.size() - 1) {
                prevButton.setBackgroundResource(ResourceUtil.getDrawableId("ynew3_inputbox_border_bg"));
                nextButton.setBackgroundResource(ResourceUtil.getDrawableId("ynew3_inputbox_invalid_bg"));
            } else {
                prevButton.setBackgroundResource(ResourceUtil.getDrawableId("ynew3_inputbox_border_bg"));
                nextButton.setBackgroundResource(ResourceUtil.getDrawableId("ynew3_inputbox_border_bg"));
            }
        }
        if (notices != null && index >= 0 && notices.size() > index) {
            currentIndex = index;
            Notice notice = notices.get(index);
            // Notice content is treated as HTML and rendered with Html.fromHtml.
            contentView.setText(Html.fromHtml(notice.getContent()));
            titleView.setText(notice.getTitle());
            // The start time is shown in its plain string form, with no formatting.
            timeView.setText(notice.getStartTime() + "");
            // The counter is 1-based: index 0 of 3 shows "1/3".
            scheduleView.setText((index + 1) + "/" + notices.size());
        }
    }
}
