/*
 * Gives strings fixed int identifiers as public static final compile-time constants. The class
 * declares no methods and no state, so each value is inlined into the classes that read it, and
 * those classes need recompiling after a change. All values share the prefix 0x7f10, rise in
 * declaration order and never repeat.
 */
package app.resources;

/**
 * Enumeration of constants that are used for string look up during resource
 * retrieval.
 */
public final class StringIds {

    /**
     * Lowest value, 0x7f100055. Through abc_toolbar_collapse_description each field is one above
     * the previous, 27 values ending at 0x6f.
     */
    public static final int abc_action_bar_home_description = 0x7f100055;

    public static final int abc_action_bar_up_description = 0x7f100056;

    public static final int abc_action_menu_overflow_description = 0x7f100057;

    public static final int abc_action_mode_done = 0x7f100058;

    public static final int abc_activity_chooser_view_see_all = 0x7f100059;

    /**
     * Wrapped for length; 0x5a is still one above abc_activity_chooser_view_see_all.
     */
    public static final int abc_activitychooserview_choose_application
            = 0x7f10005a;

    public static final int abc_capital_off = 0x7f10005b;

    public static final int abc_capital_on = 0x7f10005c;

    public static final int abc_menu_alt_shortcut_label = 0x7f10005d;

    public static final int abc_menu_ctrl_shortcut_label = 0x7f10005e;

    public static final int abc_menu_delete_shortcut_label = 0x7f10005f;

    public static final int abc_menu_enter_shortcut_label = 0x7f100060;

    public static final int abc_menu_function_shortcut_label = 0x7f100061;

    public static final int abc_menu_meta_shortcut_label = 0x7f100062;

    public static final int abc_menu_shift_shortcut_label = 0x7f100063;

    public static final int abc_menu_space_shortcut_label = 0x7f100064;

    public static final int abc_menu_sym_shortcut_label = 0x7f100065;

    public static final int abc_prepend_shortcut_label = 0x7f100066;

    public static final int abc_search_hint = 0x7f100067;

    public static final int abc_searchview_description_clear = 0x7f100068;

    public static final int abc_searchview_description_query = 0x7f100069;

    public static final int abc_searchview_description_search = 0x7f10006a;

    public static final int abc_searchview_description_submit = 0x7f10006b;

    public static final int abc_searchview_description_voice = 0x7f10006c;

    public static final int abc_shareactionprovider_share_with = 0x7f10006d;

    /**
     * Wrapped for length; 0x6e continues the one-step run.
     */
    public static final int abc_shareactionprovider_share_with_application
            = 0x7f10006e;

    public static final int abc_toolbar_collapse_description = 0x7f10006f;

    /**
     * Jumps from 0x6f to 0xcd, so the 93 values between them have no field here.
     */
    public static final int search_menu_title = 0x7f1000cd;

    /**
     * Last and highest value, 0x7f1000ce, one above search_menu_title.
     */
    public static final int status_bar_notification_info_overflow = 0x7f1000ce;
}
