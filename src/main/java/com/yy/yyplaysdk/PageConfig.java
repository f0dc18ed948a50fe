/*
 * Holds string constants used as bundle keys and values, and a registry that maps page tags to
 * Route objects. Each tag is the toString of a fragment class, so each class gets its own tag. The
 * static block builds one Route per tag with its title resource id and page class, stores it in
 * routes, and also exposes it as its own static field. Route extends an observable object whose
 * bindMobile field is published under the bindMobile key, so observers can watch it.
 */
package com.yy.yyplaysdk;

import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;

import java.util.HashMap;
import java.util.Map;

public class PageConfig {
	public static final String TYPE_KEY = "type";
	public static final String TYPE_STRATEGY = "STRATEGY";
	public static final String BIND = "bind";
	public static final String CHANGE_BIND = "changeBind";
	public static final String FORGET_PWD = "forgetPwd";
	public static final String CHANGE_PWD_VERIFY = "changePwdVerify";
	public static final String CHANGE_PWD_BIND = "changePwdBind";
	public static final String HELP = "help";
	public static final String ANNOUNCE = "announce";
	/**
	 * Class.toString gives "class " followed by the fully qualified name, so these tags change
	 * when a fragment class is renamed or moved.
	 */
	public static final String ACCOUNT_TAG 				= AccountFragment.class.toString();
	public static final String ACCOUNT_SAFE_TAG 		= AccountSafeFragment.class.toString();
	public static final String ANNOUNCEMENT_TAG			= AnnouncementListFragment.class.toString();
	public static final String BIND_PHONE_TAG			= BindMobileFragment2.class.toString();
	public static final String HELP_TAG					= HelpFragment2.class.toString();
	public static final String ANNOUNCEMENT_DETAIL_TAG	= AnnouncementDetailFragment.class.toString();
	public static final String SERVICE_LIST_TAG			= ServiceListFragment.class.toString();
	public static final Map<String, Route> routes;
	public static final Route accountRoute;
	public static final Route accountSafeRoute;
	public static final Route announcementRoute;
	public static final Route announcementDetailRoute;
	public static final Route bindPhoneRoute;
	public static final Route helpRoute;
	public static final Route serviceListRoute;
	static {
		// The capacity is only a hint; seven routes are registered below, so the map grows once
		// while it is filled, which does not change lookups.
		routes = new HashMap<String, Route>(6);
        
        accountRoute = new Route(ACCOUNT_TAG);
        accountRoute.titleRes = ResourceUtil.getStringId("ynew3_account");
        accountRoute.pageClass = AccountFragment.class;
        routes.put(ACCOUNT_TAG, accountRoute);

        accountSafeRoute = new Route(ACCOUNT_SAFE_TAG);
        accountSafeRoute.titleRes = ResourceUtil.getStringId("ynew3_account_safe");
        accountSafeRoute.pageClass = AccountSafeFragment.class;
        routes.put(ACCOUNT_SAFE_TAG, accountSafeRoute);

        bindPhoneRoute = new Route(BIND_PHONE_TAG);
        bindPhoneRoute.titleRes = ResourceUtil.getStringId("ynew3_bind_phone");
        bindPhoneRoute.pageClass = BindMobileFragment2.class;
        routes.put(BIND_PHONE_TAG, bindPhoneRoute);

        helpRoute = new Route(HELP_TAG);
        helpRoute.titleRes = ResourceUtil.getStringId("ynew3_help");
        helpRoute.pageClass = HelpFragment2.class;
        routes.put(HELP_TAG, helpRoute);
        
        announcementRoute = new Route(ANNOUNCEMENT_TAG);
        announcementRoute.titleRes = ResourceUtil.getStringId("ynew3_announcement");
        announcementRoute.pageClass = AnnouncementListFragment.class;
		routes.put(ANNOUNCEMENT_TAG, announcementRoute);

		announcementDetailRoute = new Route(ANNOUNCEMENT_DETAIL_TAG);
		announcementDetailRoute.titleRes = ResourceUtil.getStringId("ynew3_announcement_detail");
		announcementDetailRoute.pageClass = AnnouncementDetailFragment.class;
		routes.put(ANNOUNCEMENT_DETAIL_TAG, announcementDetailRoute);
        
        serviceListRoute = new Route(SERVICE_LIST_TAG);
        serviceListRoute.titleRes = ResourceUtil.getStringId("ynew3_service_list");
        serviceListRoute.pageClass = ServiceListFragment.class;
        routes.put(SERVICE_LIST_TAG, serviceListRoute);
  
	}
	
	/**
	 * A route is looked up by tag in routes; the same instance is shared by every caller, so
	 * changes to its fields are seen everywhere.
	 */
	public static class Route extends kvo.ObservableObject {
		public static final String BIND_MOBILE_KEY = "bindMobile";
		public int titleRes;
		public String tag;
		/**
		 * The annotation name ties this field to BIND_MOBILE_KEY, the key observers use to watch
		 * changes.
		 */
		@KvoAnnotation(name = Route.BIND_MOBILE_KEY)
		public int bindMobile;
		public Class<? extends BaseFragment2> pageClass;

		/**
		 * Only the tag is set here; titleRes and pageClass are filled in by the static block after
		 * construction, and bindMobile starts at 0.
		 */
		public Route(final String tag) {
			this.tag = tag;
		}
	}
}
