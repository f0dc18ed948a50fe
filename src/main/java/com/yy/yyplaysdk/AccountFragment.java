/*
 * Shows the signed-in account's name, uid and avatar, builds a grid of menu entries from
 * MenuEntry.items, and offers a logout confirmation. initContent binds the views, fills the header
 * through showAccountInfo, builds the grid, then registers with EventBus; onDestroy unregisters.
 * Which entries appear depends on app.getLoginItem(), app.getInitInfo() and the package check in
 * hasValidPackage. A tapped entry either opens the strategy URL through an ACTION_VIEW intent or
 * asks ActivityLauncher to show the float page for its type. The logout dialog is kept in a field
 * so onDestroyView can dismiss it before the view goes away.
 */
package com.yy.yyplaysdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yy.yyplaysdk.model.InitInfo;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;
import com.yy.yyplaysdk.ui.CircleImageView;

public class AccountFragment extends BaseFragment2 {
    private LinearLayout itemContainer;
    private CircleImageView avatarView;
    private TextView nickView;
    private TextView idView;
    private Button logoutButton;
    /**
     * Last logout dialog created; onDestroyView dismisses it and clears the field, but only if it
     * is still showing.
     */
    private BaseDialog dialog;
    /**
     * One listener that reacts only to logoutButton; any other view passed in is ignored.
     */
    private View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (logoutButton == view) {
                showLogoutDialog();
            }
        }
    };

    @Override
    protected void initContent() {
        // Views are looked up by resource name through ResourceUtil, so the layout must define
        // each of these names.
        itemContainer = (LinearLayout) rootView.findViewById(ResourceUtil.getViewId("ynew3_ll_account_item_container"));
        avatarView = (CircleImageView) rootView.findViewById(ResourceUtil.getViewId("ynew3_iv_account_icon"));
        nickView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_account_nick"));
        idView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_account_id"));
        logoutButton = (Button) rootView.findViewById(ResourceUtil.getViewId("ynew3_btn_account_logout"));
        logoutButton.setOnClickListener(logoutClickListener);
        // Both calls need the fields bound above. buildItemGrid reads app without a null check, so
        // app must already be set here.
        showAccountInfo();
        buildItemGrid();
        EventBus.register(this);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_account_portrait");
    }

    @Override
    protected String getTitle() {
        return "账号安全";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported on every onCreate, so recreating the fragment reports again.
        StatsReporter.reportFloatWindowPop();
    }

    @Override
    public void onDestroyView() {
        // A dialog still on screen is dismissed before the view is torn down, so it does not
        // outlive the fragment's view.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    private void showAccountInfo() {
        // Skipped when the activity is gone or finishing, or app is unset. The header then keeps
        // whatever the layout shows.
        if (getActivity() != null && !getActivity().isFinishing() && app != null) {
            JLoginHistoryItem loginItem = app.getLoginItem();
            if (loginItem != null) {
                nickView.setText(loginItem.account);
                idView.setText(String.valueOf(loginItem.uid));
                // The avatar is loaded only for a non-empty logo. The same default drawable serves
                // as placeholder and as error image, so a failed load shows the default icon.
                if (!TextUtils.isEmpty(loginItem.logo)) {
                    int defaultIconId = ResourceUtil.getDrawableId("ynew3_fragment_account_info_icon");
                    Picasso.with(getActivity())
                            .load(loginItem.logo)
                            .placeholder(defaultIconId)
                            .error(defaultIconId)
                            .into(this.avatarView);
                }
            }
        }
    }

    /**
     * Rebuilds itemContainer from scratch: filters MenuEntry.items, lays the survivors out in rows
     * of columnCount, and gives each one a click handler.
     */
    private void buildItemGrid() {
        boolean showAccountSafe = true;
        // One column in portrait and two in landscape. The value controls when a new row is opened
        // below.
        int columnCount = isPortrait ? 1 : 2;
        InitInfo initInfo = app.getInitInfo();
        LinearLayout currentRow = null;
        // Width 0 with weight 1 splits each row evenly among its items.
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.weight = 1.0f;
        itemContainer.removeAllViews();
        // Starts at -1 so the first shown item makes it 0, and 0 % columnCount == 0 opens the
        // first row. With two columns, shown items get counts 0,1,2,3; rows open at 0 and 2, and
        // items 1 and 3 join the open row.
        int count = -1;
        JLoginHistoryItem loginItem = app.getLoginItem();
        if (loginItem != null) {
            // showAccountSafe turns false for a channel package, or for loginPlatform 103 or 105.
            // It stays true otherwise.
            if (hasValidPackage()) {
                if (loginItem.loginPlatform == 103 || loginItem.loginPlatform == 105) {
                    showAccountSafe = false;
                }
            } else {
                showAccountSafe = false;
            }
            for (int i = 0; i < MenuEntry.items.size(); i++) {
                // The first entry is skipped unless the flag above stayed set
                if (showAccountSafe || i != 0) {
                    final MenuEntry entry = MenuEntry.items.get(i);
                    // Announcement entries pass only when the channel config has a notice.
                    // Strategy entries pass only when the app config has a non-empty strategy URL.
                    // Every other type passes.
                    if ((!TextUtils.equals(entry.type, PageConfig.ANNOUNCEMENT_TAG)
                            || (initInfo != null
                            && initInfo.getChlCfg() != null
                            && initInfo.getChlCfg().isHasNotice()))
                            && (!TextUtils.equals(entry.type, PageConfig.TYPE_STRATEGY)
                            || (initInfo != null
                            && initInfo.getAppCfg() != null
                            && !TextUtils.isEmpty(initInfo.getAppCfg().getStrategyUrl())))) {
                        count++;
                        final AccountInfoItemView itemView = new AccountInfoItemView(getActivity(), entry);
                        if (TextUtils.equals(entry.type, PageConfig.SERVICE_LIST_TAG)) {
                            // The red dot goes on the service-list entry only when both
                            // hasNewReply and showNewReplyDot are set.
                            if (app.hasNewReply && app.showNewReplyDot) {
                                itemView.setDotVisible();
                            }
                        }
                        // Start a new row (with a divider) every columnCount items
                        if (count % columnCount == 0) {
                            currentRow = new LinearLayout(getActivity());
                            currentRow.setOrientation(LinearLayout.HORIZONTAL);
                            // Each row is followed by a full-width divider 0.5 dp tall.
                            itemContainer.addView(currentRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            View divider = new View(getActivity());
                            divider.setBackgroundColor(getActivity().getResources()
                                    .getColor(ResourceUtil.getColorId("ynew3_splitline_color")));
                            itemContainer.addView(divider, new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    ViewUtils.dpToPx(getActivity(), 0.5f)
                            ));
                        } else {
                            // Only an item that joins an already open row reaches here. With one
                            // column, count % 1 is always 0, so every item opens its own row and
                            // this branch never runs.
                            itemView.setRightLineGone();
                        }
                        // Always set by now, because the first item that passes the filter opens a
                        // row.
                        if (currentRow != null) {
                            currentRow.addView(itemView, rowLayoutParams);
                        }
                        // The login item is read again at click time; if it is null by then, the
                        // click does nothing.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (app != null) {
                                    JLoginHistoryItem jLoginHistoryItem = app.getLoginItem();
                                    if (jLoginHistoryItem != null) {
                                        // Stats are reported per entry type before navigating.
                                        // Types without a matching branch report nothing.
                                        if (TextUtils.equals(entry.type, PageConfig.ACCOUNT_SAFE_TAG)) {
                                            StatsReporter.reportFloatAccountSafety();
                                        } else if (TextUtils.equals(entry.type, PageConfig.ANNOUNCEMENT_TAG)) {
                                            StatsReporter.reportFloatNotice();
                                        } else if (TextUtils.equals(entry.type, PageConfig.SERVICE_LIST_TAG)) {
                                            StatsReporter.reportFloatCustomerService();
                                        }
                                        if (TextUtils.equals(entry.type, PageConfig.TYPE_STRATEGY)) {
                                            // The strategy URL is checked again at click time,
                                            // because initInfo may have changed since the grid was
                                            // built.
                                            if (initInfo != null
                                                    && initInfo.getAppCfg() != null
                                                    && !TextUtils.isEmpty(initInfo.getAppCfg().getStrategyUrl())) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse(initInfo.getAppCfg().getStrategyUrl()));
                                                getActivity().startActivity(intent);
                                            }
                                        } else {
                                            // Tapping help while hasNewReply is set swaps the icon
                                            // and sets helpClicked. The new iconRes is written
                                            // onto the shared MenuEntry.items element, so it
                                            // carries into later grid builds.
                                            if (TextUtils.equals(entry.type, PageConfig.HELP_TAG)) {
                                                if (app.hasNewReply) {
                                                    entry.iconRes = ResourceUtil.getDrawableId("ynew3_icon_float_help");
                                                    app.helpClicked = true;
                                                }
                                            }
                                            ActivityLauncher.showFloatBundle(appId, jLoginHistoryItem.uid, entry.type);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void showLogoutDialog() {
        // The dialog is stored so onDestroyView can dismiss it. The logout runs in onCancel, and
        // onConfirm has an empty body.
        dialog = TitledMessageDialog.create(
                getActivity(),
                "",
                "退出登录后,将没有该账号登录记录\n(不会删除账号本身信息)",
                "取消",
                "确定",
                new DialogClickListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                        // Restricted packages log out through logoutFromLocal. The hosting
                        // activity is finished afterwards either way.
                        if (hasValidPackage()) {
                            AccountManager.getInstance().logoutApp(appId);
                        } else {
                            AccountManager.getInstance().logoutFromLocal(appId);
                        }
                        getActivity().finish();
                    }
                });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the EventBus.register call in initContent.
        EventBus.unregister(this);
    }

    /**
     * Reads app.getConfig(), so app must be set before any caller runs.
     */
    private boolean hasValidPackage() {
        // True unless PackageUtil marks the configured package name as a channel package.
        return !PackageUtil.isChannelPackage(app.getConfig().packageName);
    }
}
