package com.yy.yyplaysdk;

/**
 * Switches of this build of the SDK.
 */
public class BuildFlags {
    /** The account pages open in the CP user centre (UserCenterActivity), not the float bundle. */
    public static boolean useUserCenter = false;
    /** The guest bind prompt opens the user centre's bind page, not the float bundle's. */
    public static boolean isNewFlow = false;
    /** The anti-addiction page is never opened after login. */
    public static boolean hideAntiAddictionDialog = false;
    /** Set while the login real-name page is showing. */
    public static boolean realNamePageActive = false;
}
