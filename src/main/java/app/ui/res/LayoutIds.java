/*
 * Lists named int constants in a final class with no methods. Each is a compile-time constant that
 * javac inlines wherever it is used, so code that uses them needs recompiling after a change. The
 * values rise strictly in declaration order, from 2130903040 to 2130903141.
 */
package app.ui.res;

/**
 * Every field is static, so the implicit public constructor yields an instance with nothing in it.
 */
public final class LayoutIds {
    /**
     * The 24 abc_ entries take 2130903040 through 2130903063 with no gap.
     */
    public final static int abc_action_bar_title_item = 2130903040;
    public final static int abc_action_bar_up_container = 2130903041;
    public final static int abc_action_bar_view_list_nav_layout = 2130903042;
    public final static int abc_action_menu_item_layout = 2130903043;
    public final static int abc_action_menu_layout = 2130903044;
    public final static int abc_action_mode_bar = 2130903045;
    public final static int abc_action_mode_close_item_material = 2130903046;
    public final static int abc_activity_chooser_view = 2130903047;
    public final static int abc_activity_chooser_view_list_item = 2130903048;
    public final static int abc_alert_dialog_material = 2130903049;
    public final static int abc_dialog_title_material = 2130903050;
    public final static int abc_expanded_menu_layout = 2130903051;
    public final static int abc_list_menu_item_checkbox = 2130903052;
    public final static int abc_list_menu_item_icon = 2130903053;
    public final static int abc_list_menu_item_layout = 2130903054;
    public final static int abc_list_menu_item_radio = 2130903055;
    public final static int abc_popup_menu_item_layout = 2130903056;
    public final static int abc_screen_content_include = 2130903057;
    public final static int abc_screen_simple = 2130903058;
    public final static int abc_screen_simple_overlay_action_mode = 2130903059;
    public final static int abc_screen_toolbar = 2130903060;
    public final static int abc_search_dropdown_item_icons_2line = 2130903061;
    public final static int abc_search_view = 2130903062;
    public final static int abc_select_dialog_material = 2130903063;
    /**
     * The dialog_ entries take 2130903085 through 2130903095 with no gap, and no entry here uses
     * 2130903064 to 2130903084.
     */
    public final static int dialog_list_item = 2130903085;
    public final static int dialog_part_button = 2130903086;
    public final static int dialog_part_button_panel = 2130903087;
    public final static int dialog_part_button_separator = 2130903088;
    public final static int dialog_part_custom = 2130903089;
    public final static int dialog_part_datepicker = 2130903090;
    public final static int dialog_part_list = 2130903091;
    public final static int dialog_part_message = 2130903092;
    public final static int dialog_part_progress = 2130903093;
    public final static int dialog_part_timepicker = 2130903094;
    public final static int dialog_part_title = 2130903095;
    /**
     * The notification_ entries take 2130903120 through 2130903127, and no entry here uses
     * 2130903096 to 2130903119.
     */
    public final static int notification_media_action = 2130903120;
    public final static int notification_media_cancel_action = 2130903121;
    public final static int notification_template_big_media = 2130903122;
    public final static int notification_template_big_media_narrow = 2130903123;
    public final static int notification_template_lines = 2130903124;
    public final static int notification_template_media = 2130903125;
    public final static int notification_template_part_chronometer = 2130903126;
    public final static int notification_template_part_time = 2130903127;
    /**
     * The last four run from 2130903138 to 2130903141, which is the largest value in the class.
     */
    public final static int select_dialog_item_material = 2130903138;
    public final static int select_dialog_multichoice_material = 2130903139;
    public final static int select_dialog_singlechoice_material = 2130903140;
    public final static int support_simple_spinner_dropdown_item = 2130903141;
}
