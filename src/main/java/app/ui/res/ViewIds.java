/*
 * Declares named int constants in a final class with no methods. Each is a compile-time constant
 * set from a literal, which javac inlines at its use sites, so dependent classes must be
 * recompiled when a value changes. The main list is ordered by name in character-code order, so
 * action0 precedes action_bar and listMode precedes list_item; the second list after the blank
 * line is not ordered. Values range from 2131623936 to 2131624204.
 */
package app.ui.res;

/**
 * Every field is static, so the implicit public constructor produces an instance with nothing in
 * it.
 */
public final class ViewIds {
    /**
     * action0 and eleven other entries share the run 2131624193 through 2131624204, though their
     * names are spread from here down to time.
     */
    public final static int action0 = 2131624193;
    public final static int action_bar = 2131624057;
    /**
     * At 2131623936 this is the smallest value in the class.
     */
    public final static int action_bar_activity_content = 2131623936;
    public final static int action_bar_container = 2131624056;
    public final static int action_bar_root = 2131624052;
    public final static int action_bar_spinner = 2131623937;
    public final static int action_bar_subtitle = 2131624029;
    public final static int action_bar_title = 2131624028;
    public final static int action_context_bar = 2131624058;
    public final static int action_divider = 2131624197;
    public final static int action_menu_divider = 2131623938;
    public final static int action_menu_presenter = 2131623939;
    public final static int action_mode_bar = 2131624054;
    public final static int action_mode_bar_stub = 2131624053;
    public final static int action_mode_close_button = 2131624030;
    public final static int activity_chooser_view_content = 2131624031;
    public final static int alertTitle = 2131624041;
    /**
     * This entry, together with collapseActionView, ifRoom, never and withText, takes the
     * consecutive values 2131623974 to 2131623978.
     */
    public final static int always = 2131623974;
    public final static int beginning = 2131623966;
    public final static int buttonPanel = 2131624047;
    public final static int cancel_action = 2131624194;
    public final static int checkbox = 2131624049;
    public final static int chronometer = 2131624200;
    public final static int collapseActionView = 2131623975;
    public final static int contentPanel = 2131624042;
    public final static int custom = 2131624046;
    public final static int customPanel = 2131624045;
    public final static int decor_content_parent = 2131624055;
    public final static int default_activity_button = 2131624034;
    public final static int dialog_button_panel = 2131624148;
    public final static int dialog_button_separator = 2131624149;
    public final static int dialog_horizontal_separator = 2131624147;
    /**
     * disableHome, homeAsUp, none, showCustom, showHome, showTitle and useLogo take 2131623953 to
     * 2131623959 in that order.
     */
    public final static int disableHome = 2131623953;
    public final static int edit_query = 2131624059;
    public final static int end = 2131623967;
    /**
     * This is the largest value in the class, 2131624204, and it ends the run that starts with
     * action0.
     */
    public final static int end_padder = 2131624204;
    public final static int expand_activities_button = 2131624032;
    public final static int expanded_menu = 2131624048;
    public final static int home = 2131623941;
    public final static int homeAsUp = 2131623954;
    public final static int icon = 2131624036;
    public final static int ifRoom = 2131623976;
    public final static int image = 2131624033;
    public final static int info = 2131624203;
    public final static int line1 = 2131624198;
    public final static int line3 = 2131624202;
    public final static int listMode = 2131623950;
    public final static int list_item = 2131624035;
    public final static int list_item_text = 2131624145;
    public final static int media_actions = 2131624196;
    public final static int middle = 2131623968;
    /**
     * multiply, screen, src_atop, src_in and src_over follow on from useLogo, taking 2131623960 to
     * 2131623964.
     */
    public final static int multiply = 2131623960;
    public final static int never = 2131623977;
    public final static int none = 2131623955;
    public final static int normal = 2131623951;
    public final static int parentPanel = 2131624038;
    public final static int progress_circular = 2131623942;
    public final static int progress_horizontal = 2131623943;
    public final static int radio = 2131624051;
    public final static int screen = 2131623961;
    public final static int scrollView = 2131624043;
    /**
     * Together, the sdl__ entries in this list, the three dialog_ entries and the second list's
     * sdl__ entries other than the three buttons fill every value from 2131624146 to 2131624160
     * exactly once.
     */
    public final static int sdl__button_panel = 2131624146;
    public final static int sdl__contentPanel = 2131624154;
    public final static int sdl__customPanel = 2131624150;
    public final static int sdl__datepicker = 2131624152;
    public final static int sdl__listview = 2131624153;
    public final static int sdl__progress = 2131624157;
    public final static int sdl__progressPanel = 2131624156;
    public final static int search_badge = 2131624061;
    public final static int search_bar = 2131624060;
    public final static int search_button = 2131624062;
    public final static int search_close_btn = 2131624067;
    public final static int search_edit_frame = 2131624063;
    public final static int search_go_btn = 2131624069;
    public final static int search_mag_icon = 2131624064;
    public final static int search_plate = 2131624065;
    public final static int search_src_text = 2131624066;
    public final static int search_voice_btn = 2131624070;
    public final static int select_dialog_listview = 2131624071;
    public final static int shortcut = 2131624050;
    public final static int showCustom = 2131623956;
    public final static int showHome = 2131623957;
    public final static int showTitle = 2131623958;
    public final static int split_action_bar = 2131623947;
    public final static int src_atop = 2131623962;
    public final static int src_in = 2131623963;
    public final static int src_over = 2131623964;
    public final static int status_bar_latest_event_content = 2131624195;
    public final static int submit_area = 2131624068;
    public final static int tabMode = 2131623952;
    public final static int text = 2131623948;
    public final static int text2 = 2131624201;
    public final static int textSpacerNoButtons = 2131624044;
    public final static int time = 2131624199;
    public final static int title = 2131624037;
    public final static int title_template = 2131624040;
    public final static int topPanel = 2131624039;
    public final static int up = 2131623949;
    public final static int useLogo = 2131623959;
    public final static int withText = 2131623978;
    public final static int wrap_content = 2131623985;

    /**
     * This second list keeps no name order and adds sdl__ names that do not appear above, so a
     * lookup by name must check both lists.
     */
    public final static int sdl__content = 2131624160;
    public final static int sdl__custom = 2131624151;
    public final static int sdl__message = 2131624155;
    /**
     * The three button entries are consecutive: 2131623944 for negative, 2131623945 for neutral
     * and 2131623946 for positive. They sit well below the other sdl__ values, between
     * progress_horizontal and split_action_bar.
     */
    public final static int sdl__negative_button = 2131623944;
    public final static int sdl__neutral_button = 2131623945;
    public final static int sdl__positive_button = 2131623946;
    public final static int sdl__title = 2131624158;
    public final static int sdl__titleDivider = 2131624159;
}
