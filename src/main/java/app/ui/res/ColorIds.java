/*
 * Holds named int constants for other code to use in place of bare literals, gathered in a final
 * class that declares no methods. Each field is public, static, final and set from a literal, so
 * it is a compile-time constant. javac copies the number into every class that reads it, and those
 * classes keep the old number until they are recompiled after a change here. Being constants, they
 * can also serve as case labels in a switch.
 */
package app.ui.res;

/**
 * With no constructor declared, Java supplies a public no-argument one, but an instance carries
 * nothing since every field is static.
 */
public final class ColorIds {
    /**
     * Every _dark entry in this class is exactly one less than its _light partner, as here with
     * 2131558540 and 2131558541.
     */
    public final static int abc_background_cache_hint_selector_material_dark = 2131558540;
    public final static int abc_background_cache_hint_selector_material_light = 2131558541;
    /**
     * Entries follow their names, not their values: after 2131558542 here the next line drops to
     * 2131558400, so a neighbour's value cannot be inferred from its position.
     */
    public final static int abc_color_highlight_material = 2131558542;
    /**
     * At 2131558400 this is the smallest value in the class; the largest,
     * switch_thumb_material_light, is 2131558559, a span of 160.
     */
    public final static int abc_input_method_navigation_guard = 2131558400;
    public final static int abc_primary_text_disable_only_material_dark = 2131558543;
    public final static int abc_primary_text_disable_only_material_light = 2131558544;
    public final static int abc_primary_text_material_dark = 2131558545;
    public final static int abc_primary_text_material_light = 2131558546;
    public final static int abc_search_url_text = 2131558547;
    public final static int abc_search_url_text_normal = 2131558401;
    public final static int abc_search_url_text_pressed = 2131558402;
    public final static int abc_search_url_text_selected = 2131558403;
    public final static int abc_secondary_text_material_dark = 2131558548;
    public final static int abc_secondary_text_material_light = 2131558549;
    /**
     * From here the values climb in listed order, 2131558404 and 2131558405 then 2131558407
     * onward, and no entry in this class uses 2131558406.
     */
    public final static int accent_material_dark = 2131558404;
    public final static int accent_material_light = 2131558405;
    public final static int background_floating_material_dark = 2131558407;
    public final static int background_floating_material_light = 2131558408;
    public final static int background_material_dark = 2131558409;
    public final static int background_material_light = 2131558410;
    public final static int bright_foreground_disabled_material_dark = 2131558411;
    public final static int bright_foreground_disabled_material_light = 2131558412;
    public final static int bright_foreground_inverse_material_dark = 2131558413;
    public final static int bright_foreground_inverse_material_light = 2131558414;
    public final static int bright_foreground_material_dark = 2131558415;
    public final static int bright_foreground_material_light = 2131558416;
    public final static int button_material_dark = 2131558417;
    public final static int button_material_light = 2131558418;
    /**
     * The dim_ through material_ entries fill 2131558458 to 2131558479 without a gap, while no
     * entry here uses 2131558419 to 2131558457.
     */
    public final static int dim_foreground_disabled_material_dark = 2131558458;
    public final static int dim_foreground_disabled_material_light = 2131558459;
    public final static int dim_foreground_material_dark = 2131558460;
    public final static int dim_foreground_material_light = 2131558461;
    public final static int foreground_material_dark = 2131558462;
    public final static int foreground_material_light = 2131558463;
    public final static int highlighted_text_material_dark = 2131558464;
    public final static int highlighted_text_material_light = 2131558465;
    public final static int hint_foreground_material_dark = 2131558466;
    public final static int hint_foreground_material_light = 2131558467;
    /**
     * The twelve material_ entries take 2131558468 through 2131558479 in listed order, and since
     * names compare as text, material_grey_50 (2131558475) comes after material_grey_300
     * (2131558474).
     */
    public final static int material_blue_grey_800 = 2131558468;
    public final static int material_blue_grey_900 = 2131558469;
    public final static int material_blue_grey_950 = 2131558470;
    public final static int material_deep_teal_200 = 2131558471;
    public final static int material_deep_teal_500 = 2131558472;
    public final static int material_grey_100 = 2131558473;
    public final static int material_grey_300 = 2131558474;
    public final static int material_grey_50 = 2131558475;
    public final static int material_grey_600 = 2131558476;
    public final static int material_grey_800 = 2131558477;
    public final static int material_grey_850 = 2131558478;
    public final static int material_grey_900 = 2131558479;
    public final static int primary_dark_material_dark = 2131558487;
    public final static int primary_dark_material_light = 2131558488;
    public final static int primary_material_dark = 2131558489;
    public final static int primary_material_light = 2131558490;
    public final static int primary_text_default_material_dark = 2131558491;
    public final static int primary_text_default_material_light = 2131558492;
    public final static int primary_text_disabled_material_dark = 2131558493;
    public final static int primary_text_disabled_material_light = 2131558494;
    public final static int ripple_material_dark = 2131558495;
    public final static int ripple_material_light = 2131558496;
    /**
     * The sdl_ entries run from 2131558497 to 2131558518 in listed order, except the
     * sdl_primary_text_holo pair, whose 2131558556 and 2131558557 lie above that run although
     * their names sit in its middle.
     */
    public final static int sdl_bright_foreground_disabled_holo_dark = 2131558497;
    public final static int sdl_bright_foreground_disabled_holo_light = 2131558498;
    public final static int sdl_bright_foreground_holo_dark = 2131558499;
    public final static int sdl_bright_foreground_holo_light = 2131558500;
    public final static int sdl_button_focused_dark = 2131558501;
    public final static int sdl_button_focused_light = 2131558502;
    public final static int sdl_button_normal_dark = 2131558503;
    public final static int sdl_button_normal_light = 2131558504;
    public final static int sdl_button_pressed_dark = 2131558505;
    public final static int sdl_button_pressed_light = 2131558506;
    public final static int sdl_button_separator_dark = 2131558507;
    public final static int sdl_button_separator_light = 2131558508;
    public final static int sdl_button_text_dark = 2131558509;
    public final static int sdl_button_text_light = 2131558510;
    public final static int sdl_list_item_separator_dark = 2131558511;
    public final static int sdl_list_item_separator_light = 2131558512;
    public final static int sdl_message_text_dark = 2131558513;
    public final static int sdl_message_text_light = 2131558514;
    public final static int sdl_primary_text_holo_dark = 2131558556;
    public final static int sdl_primary_text_holo_light = 2131558557;
    public final static int sdl_title_separator_dark = 2131558515;
    public final static int sdl_title_separator_light = 2131558516;
    public final static int sdl_title_text_dark = 2131558517;
    public final static int sdl_title_text_light = 2131558518;
    public final static int secondary_text_default_material_dark = 2131558519;
    public final static int secondary_text_default_material_light = 2131558520;
    public final static int secondary_text_disabled_material_dark = 2131558521;
    public final static int secondary_text_disabled_material_light = 2131558522;
    public final static int switch_thumb_disabled_material_dark = 2131558523;
    public final static int switch_thumb_disabled_material_light = 2131558524;
    /**
     * Like the sdl_primary_text_holo pair, these two break the surrounding run of 2131558519 to
     * 2131558526, which resumes on the next line at 2131558525.
     */
    public final static int switch_thumb_material_dark = 2131558558;
    public final static int switch_thumb_material_light = 2131558559;
    public final static int switch_thumb_normal_material_dark = 2131558525;
    public final static int switch_thumb_normal_material_light = 2131558526;
}
