/*
 * Declares named int constants that other code reads by name, in a final class with no methods.
 * Every field is a compile-time constant set from a literal, so javac inlines its number at each
 * use site, and dependent classes must be recompiled after a value changes. Values range from
 * 2131230720 to 2131230853 but are listed by name, so the numbers jump back and forth down the
 * list.
 */
package app.ui.res;

/**
 * No constructor is declared, so the default public one exists; creating an instance gains nothing
 * because each field is static.
 */
public final class DimenIds {
    /**
     * Listing follows names: this entry is 2131230733 while the next is 2131230721, and lower
     * numbers keep reappearing further down.
     */
    public final static int abc_action_bar_content_inset_material = 2131230733;
    public final static int abc_action_bar_default_height_material = 2131230721;
    public final static int abc_action_bar_default_padding_end_material = 2131230734;
    public final static int abc_action_bar_default_padding_start_material = 2131230735;
    /**
     * No entry in this class uses 2131230731, 2131230732, 2131230736 or 2131230738, so the abc_
     * values from 2131230733 upward have holes.
     */
    public final static int abc_action_bar_icon_vertical_padding_material = 2131230739;
    public final static int abc_action_bar_overflow_padding_end_material = 2131230740;
    public final static int abc_action_bar_overflow_padding_start_material = 2131230741;
    public final static int abc_action_bar_progress_bar_size = 2131230722;
    public final static int abc_action_bar_stacked_max_height = 2131230742;
    public final static int abc_action_bar_stacked_tab_max_width = 2131230743;
    public final static int abc_action_bar_subtitle_bottom_margin_material = 2131230744;
    public final static int abc_action_bar_subtitle_top_margin_material = 2131230745;
    public final static int abc_action_button_min_height_material = 2131230746;
    public final static int abc_action_button_min_width_material = 2131230747;
    public final static int abc_action_button_min_width_overflow_material = 2131230748;
    /**
     * This is the smallest value in the class. Every value from 2131230720 through 2131230730 is
     * taken, by seven abc_ entries spread over the list and the four dialog_fixed_ entries.
     */
    public final static int abc_alert_dialog_button_bar_height = 2131230720;
    public final static int abc_button_inset_horizontal_material = 2131230749;
    public final static int abc_button_inset_vertical_material = 2131230750;
    public final static int abc_button_padding_horizontal_material = 2131230751;
    public final static int abc_button_padding_vertical_material = 2131230752;
    public final static int abc_config_prefDialogWidth = 2131230725;
    public final static int abc_control_corner_material = 2131230753;
    public final static int abc_control_inset_material = 2131230754;
    public final static int abc_control_padding_material = 2131230755;
    public final static int abc_dialog_list_padding_vertical_material = 2131230756;
    public final static int abc_dialog_min_width_major = 2131230757;
    public final static int abc_dialog_min_width_minor = 2131230758;
    public final static int abc_dialog_padding_material = 2131230759;
    public final static int abc_dialog_padding_top_material = 2131230760;
    public final static int abc_disabled_alpha_material_dark = 2131230761;
    public final static int abc_disabled_alpha_material_light = 2131230762;
    public final static int abc_dropdownitem_icon_width = 2131230763;
    public final static int abc_dropdownitem_text_padding_left = 2131230764;
    public final static int abc_dropdownitem_text_padding_right = 2131230765;
    public final static int abc_edit_text_inset_bottom_material = 2131230766;
    public final static int abc_edit_text_inset_horizontal_material = 2131230767;
    public final static int abc_edit_text_inset_top_material = 2131230768;
    public final static int abc_floating_window_z = 2131230769;
    public final static int abc_list_item_padding_horizontal_material = 2131230770;
    public final static int abc_panel_menu_list_width = 2131230771;
    public final static int abc_search_view_preferred_width = 2131230772;
    public final static int abc_search_view_text_min_width = 2131230726;
    public final static int abc_switch_padding = 2131230737;
    /**
     * The abc_text_size_ entries hold 2131230773 through 2131230787 in listed order, except the
     * two _toolbar ones, which sit at 2131230723 and 2131230724 in the low block.
     */
    public final static int abc_text_size_body_1_material = 2131230773;
    public final static int abc_text_size_body_2_material = 2131230774;
    public final static int abc_text_size_button_material = 2131230775;
    public final static int abc_text_size_caption_material = 2131230776;
    public final static int abc_text_size_display_1_material = 2131230777;
    public final static int abc_text_size_display_2_material = 2131230778;
    public final static int abc_text_size_display_3_material = 2131230779;
    public final static int abc_text_size_display_4_material = 2131230780;
    public final static int abc_text_size_headline_material = 2131230781;
    public final static int abc_text_size_large_material = 2131230782;
    public final static int abc_text_size_medium_material = 2131230783;
    public final static int abc_text_size_menu_material = 2131230784;
    public final static int abc_text_size_small_material = 2131230785;
    public final static int abc_text_size_subhead_material = 2131230786;
    public final static int abc_text_size_subtitle_material_toolbar = 2131230723;
    public final static int abc_text_size_title_material = 2131230787;
    public final static int abc_text_size_title_material_toolbar = 2131230724;
    /**
     * The four dialog_fixed_ values are consecutive, 2131230727 to 2131230730, with height before
     * width and major before minor as the names sort.
     */
    public final static int dialog_fixed_height_major = 2131230727;
    public final static int dialog_fixed_height_minor = 2131230728;
    public final static int dialog_fixed_width_major = 2131230729;
    public final static int dialog_fixed_width_minor = 2131230730;
    /**
     * No entry uses 2131230788 to 2131230815. From here to the end of the class each value is one
     * more than the one before, running from 2131230816 up to 2131230853.
     */
    public final static int disabled_alpha_material_dark = 2131230816;
    public final static int disabled_alpha_material_light = 2131230817;
    /**
     * The grid_ entries sort as text, not as numbers: grid_1 is 2131230818, grid_10 to grid_18
     * take 2131230819 to 2131230827, and only then does grid_2 get 2131230828. The suffixes also
     * skip, with no grid_19 or grid_21 to grid_25, so a value cannot be computed from a suffix.
     */
    public final static int grid_1 = 2131230818;
    public final static int grid_10 = 2131230819;
    public final static int grid_11 = 2131230820;
    public final static int grid_12 = 2131230821;
    public final static int grid_13 = 2131230822;
    public final static int grid_14 = 2131230823;
    public final static int grid_15 = 2131230824;
    public final static int grid_16 = 2131230825;
    public final static int grid_17 = 2131230826;
    public final static int grid_18 = 2131230827;
    public final static int grid_2 = 2131230828;
    public final static int grid_20 = 2131230829;
    public final static int grid_26 = 2131230830;
    public final static int grid_27 = 2131230831;
    public final static int grid_28 = 2131230832;
    public final static int grid_3 = 2131230833;
    public final static int grid_4 = 2131230834;
    public final static int grid_43 = 2131230835;
    public final static int grid_44 = 2131230836;
    public final static int grid_45 = 2131230837;
    public final static int grid_46 = 2131230838;
    public final static int grid_5 = 2131230839;
    public final static int grid_55 = 2131230840;
    public final static int grid_57 = 2131230841;
    public final static int grid_58 = 2131230842;
    public final static int grid_6 = 2131230843;
    public final static int grid_7 = 2131230844;
    public final static int grid_8 = 2131230845;
    public final static int grid_9 = 2131230846;
    /**
     * grid_90 closes the thirty grid_ values at 2131230847.
     */
    public final static int grid_90 = 2131230847;
    public final static int highlight_alpha_material_colored = 2131230848;
    public final static int highlight_alpha_material_dark = 2131230849;
    public final static int highlight_alpha_material_light = 2131230850;
    public final static int notification_large_icon_height = 2131230851;
    public final static int notification_large_icon_width = 2131230852;
    /**
     * This is the largest value in the class.
     */
    public final static int notification_subtext_size = 2131230853;
}
