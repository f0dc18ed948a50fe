/*
 * Static menu list in which each entry pairs an icon and a title resource id with a type string.
 * The list is built once, when the class loads, in a fixed order: account safety, announcements,
 * strategy, help. The first, second and fourth types are route tags from PageConfig, while the
 * third is the plain TYPE_STRATEGY constant.
 */
package com.yy.yyplaysdk;

import java.util.ArrayList;
import java.util.List;

public class MenuEntry {
	public int iconRes;
	public int titleRes;
	public String type;

	public static final List<MenuEntry> items;
	
	static {
		// The initial capacity is only a size hint; four entries are added below.
		items = new ArrayList<MenuEntry>(5);
		
		MenuEntry item1 = new MenuEntry();
		item1.iconRes = ResourceUtil.getDrawableId("ynew3_icon_account_safe");
		item1.titleRes = ResourceUtil.getStringId("ynew3_account_safe");
		item1.type = PageConfig.ACCOUNT_SAFE_TAG;
		items.add(item1);

		MenuEntry item2 = new MenuEntry();
		item2.iconRes = ResourceUtil.getDrawableId("ynew3_announce_icon");
		item2.titleRes = ResourceUtil.getStringId("ynew3_announcement");
		item2.type = PageConfig.ANNOUNCEMENT_TAG;
		items.add(item2);

		MenuEntry item3 = new MenuEntry();
		item3.iconRes = ResourceUtil.getDrawableId("ynew3_icon_float_strategy");
		item3.titleRes = ResourceUtil.getStringId("ynew3_strategy");
		item3.type = PageConfig.TYPE_STRATEGY;
		items.add(item3);
		
		MenuEntry item4 = new MenuEntry();
		item4.iconRes = ResourceUtil.getDrawableId("ynew3_icon_float_help");
		item4.titleRes = ResourceUtil.getStringId("ynew3_help");
		item4.type = PageConfig.SERVICE_LIST_TAG;
		items.add(item4);
	}
}
