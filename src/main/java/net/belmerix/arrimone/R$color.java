/*
 * Holds the int identifiers of colour resources as 243 public static final constants, running
 * without gaps from 0x7f050000 to 0x7f0500f2 in character-code order of their names. Each value is
 * a resource ID, not a colour. It has to be resolved, for example with Resources.getColor or
 * ContextCompat.getColor, before it is used to paint, because passing the raw int as a colour
 * would use the ID's bits as the colour. The class keeps no state and cannot be instantiated.
 */
package net.belmerix.arrimone;

public final class R$color {
  /**
   * Uppercase letters have lower character codes than lowercase ones, so the ten names that start
   * with a capital take 0x0000 through 0x0009 ahead of
   * abc_background_cache_hint_selector_material_dark at 0x000a.
   */
  public static final int CircleResultNodeText = 0x7f050000;

  public static final int FloorPlanLine = 0x7f050001;

  public static final int FloorPlanRoomBg = 0x7f050002;

  public static final int FloorPlanSavedName = 0x7f050003;

  public static final int FloorPlanSavedTableBorder = 0x7f050004;

  public static final int FloorPlanSavedTableText = 0x7f050005;

  public static final int LineNodeLine = 0x7f050006;

  public static final int SphereNodeSphere = 0x7f050007;

  public static final int StatusViewText = 0x7f050008;

  public static final int VolumeNode = 0x7f050009;

  /**
   * The dark and light variants sit side by side, dark first, because "dark" sorts before "light":
   * 0x000a here and 0x000b on the next constant.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 0x7f05000a;

  public static final int abc_background_cache_hint_selector_material_light = 0x7f05000b;

  public static final int abc_btn_colored_borderless_text_material = 0x7f05000c;

  public static final int abc_btn_colored_text_material = 0x7f05000d;

  public static final int abc_color_highlight_material = 0x7f05000e;

  public static final int abc_decor_view_status_guard = 0x7f05000f;

  public static final int abc_decor_view_status_guard_light = 0x7f050010;

  public static final int abc_hint_foreground_material_dark = 0x7f050011;

  public static final int abc_hint_foreground_material_light = 0x7f050012;

  public static final int abc_primary_text_disable_only_material_dark = 0x7f050013;

  public static final int abc_primary_text_disable_only_material_light = 0x7f050014;

  public static final int abc_primary_text_material_dark = 0x7f050015;

  public static final int abc_primary_text_material_light = 0x7f050016;

  public static final int abc_search_url_text = 0x7f050017;

  public static final int abc_search_url_text_normal = 0x7f050018;

  public static final int abc_search_url_text_pressed = 0x7f050019;

  public static final int abc_search_url_text_selected = 0x7f05001a;

  public static final int abc_secondary_text_material_dark = 0x7f05001b;

  public static final int abc_secondary_text_material_light = 0x7f05001c;

  public static final int abc_tint_btn_checkable = 0x7f05001d;

  public static final int abc_tint_default = 0x7f05001e;

  public static final int abc_tint_edittext = 0x7f05001f;

  public static final int abc_tint_seek_thumb = 0x7f050020;

  public static final int abc_tint_spinner = 0x7f050021;

  public static final int abc_tint_switch_track = 0x7f050022;

  public static final int accent_material_dark = 0x7f050023;

  public static final int accent_material_light = 0x7f050024;

  public static final int androidx_core_ripple_material_light = 0x7f050025;

  public static final int androidx_core_secondary_text_default_material_light = 0x7f050026;

  /**
   * The same pairing gives background_floating_material_dark 0x0027 and its light partner 0x0028,
   * and then background_material_dark 0x0029 and light 0x002a. "background_f" sorts before
   * "background_m", so the floating pair comes first.
   */
  public static final int background_floating_material_dark = 0x7f050027;

  public static final int background_floating_material_light = 0x7f050028;

  public static final int background_material_dark = 0x7f050029;

  public static final int background_material_light = 0x7f05002a;

  public static final int blue_btn_bg_color = 0x7f05002b;

  public static final int blue_btn_bg_pressed_color = 0x7f05002c;

  public static final int bright_foreground_disabled_material_dark = 0x7f05002d;

  public static final int bright_foreground_disabled_material_light = 0x7f05002e;

  public static final int bright_foreground_inverse_material_dark = 0x7f05002f;

  public static final int bright_foreground_inverse_material_light = 0x7f050030;

  public static final int bright_foreground_material_dark = 0x7f050031;

  public static final int bright_foreground_material_light = 0x7f050032;

  public static final int button_material_dark = 0x7f050033;

  public static final int button_material_light = 0x7f050034;

  public static final int button_text_color = 0x7f050035;

  public static final int cardview_dark_background = 0x7f050036;

  public static final int cardview_light_background = 0x7f050037;

  public static final int cardview_shadow_end_color = 0x7f050038;

  public static final int cardview_shadow_start_color = 0x7f050039;

  public static final int checkbox_themeable_attribute_color = 0x7f05003a;

  /**
   * colorAccent follows checkbox_themeable_attribute_color (0x003a) because 'o' comes after 'h',
   * so it takes 0x003b. colorPrimary (0x003c) comes before colorPrimaryDark (0x003d) because a
   * name that is a prefix of another sorts first.
   */
  public static final int colorAccent = 0x7f05003b;

  public static final int colorPrimary = 0x7f05003c;

  public static final int colorPrimaryDark = 0x7f05003d;

  public static final int design_bottom_navigation_shadow_color = 0x7f05003e;

  public static final int design_box_stroke_color = 0x7f05003f;

  /**
   * "design_dark" sorts before "design_default" because 'a' precedes 'e', so the thirteen dark
   * entries fill 0x0040 through 0x004c, and design_default_color_background follows at 0x004d.
   */
  public static final int design_dark_default_color_background = 0x7f050040;

  public static final int design_dark_default_color_error = 0x7f050041;

  public static final int design_dark_default_color_on_background = 0x7f050042;

  public static final int design_dark_default_color_on_error = 0x7f050043;

  public static final int design_dark_default_color_on_primary = 0x7f050044;

  public static final int design_dark_default_color_on_secondary = 0x7f050045;

  public static final int design_dark_default_color_on_surface = 0x7f050046;

  public static final int design_dark_default_color_primary = 0x7f050047;

  public static final int design_dark_default_color_primary_dark = 0x7f050048;

  public static final int design_dark_default_color_primary_variant = 0x7f050049;

  public static final int design_dark_default_color_secondary = 0x7f05004a;

  public static final int design_dark_default_color_secondary_variant = 0x7f05004b;

  public static final int design_dark_default_color_surface = 0x7f05004c;

  public static final int design_default_color_background = 0x7f05004d;

  public static final int design_default_color_error = 0x7f05004e;

  public static final int design_default_color_on_background = 0x7f05004f;

  public static final int design_default_color_on_error = 0x7f050050;

  public static final int design_default_color_on_primary = 0x7f050051;

  public static final int design_default_color_on_secondary = 0x7f050052;

  public static final int design_default_color_on_surface = 0x7f050053;

  public static final int design_default_color_primary = 0x7f050054;

  public static final int design_default_color_primary_dark = 0x7f050055;

  public static final int design_default_color_primary_variant = 0x7f050056;

  public static final int design_default_color_secondary = 0x7f050057;

  public static final int design_default_color_secondary_variant = 0x7f050058;

  public static final int design_default_color_surface = 0x7f050059;

  public static final int design_error = 0x7f05005a;

  public static final int design_fab_shadow_end_color = 0x7f05005b;

  public static final int design_fab_shadow_mid_color = 0x7f05005c;

  public static final int design_fab_shadow_start_color = 0x7f05005d;

  public static final int design_fab_stroke_end_inner_color = 0x7f05005e;

  public static final int design_fab_stroke_end_outer_color = 0x7f05005f;

  public static final int design_fab_stroke_top_inner_color = 0x7f050060;

  public static final int design_fab_stroke_top_outer_color = 0x7f050061;

  public static final int design_icon_tint = 0x7f050062;

  public static final int design_snackbar_background_color = 0x7f050063;

  public static final int dim_foreground_disabled_material_dark = 0x7f050064;

  public static final int dim_foreground_disabled_material_light = 0x7f050065;

  public static final int dim_foreground_material_dark = 0x7f050066;

  public static final int dim_foreground_material_light = 0x7f050067;

  public static final int error_color_material_dark = 0x7f050068;

  public static final int error_color_material_light = 0x7f050069;

  public static final int error_stroke_color = 0x7f05006a;

  public static final int float_transparent = 0x7f05006b;

  public static final int foreground_material_dark = 0x7f05006c;

  public static final int foreground_material_light = 0x7f05006d;

  public static final int gray = 0x7f05006e;

  public static final int gray_btn_bg_color = 0x7f05006f;

  public static final int gray_btn_bg_pressed_color = 0x7f050070;

  public static final int highlighted_text_material_dark = 0x7f050071;

  public static final int highlighted_text_material_light = 0x7f050072;

  public static final int ic_launcher_background = 0x7f050073;

  /**
   * Numeric suffixes are compared as text, not as numbers. "80" is a prefix of "800", so _80
   * (0x0074) comes before _800 (0x0075). '8' is less than '9', so both come before _90 (0x0076),
   * and the same rule places _900, _95 and _950 after them.
   */
  public static final int material_blue_grey_80 = 0x7f050074;

  public static final int material_blue_grey_800 = 0x7f050075;

  public static final int material_blue_grey_90 = 0x7f050076;

  public static final int material_blue_grey_900 = 0x7f050077;

  public static final int material_blue_grey_95 = 0x7f050078;

  public static final int material_blue_grey_950 = 0x7f050079;

  public static final int material_cursor_color = 0x7f05007a;

  public static final int material_deep_teal_20 = 0x7f05007b;

  public static final int material_deep_teal_200 = 0x7f05007c;

  public static final int material_deep_teal_50 = 0x7f05007d;

  public static final int material_deep_teal_500 = 0x7f05007e;

  /**
   * In this run "50" sorts after "300" because '5' exceeds '3'. The step from material_grey_100 at
   * 0x007f to material_grey_300 at 0x0080 only carries into the next hex digit, and the sequence
   * stays unbroken.
   */
  public static final int material_grey_100 = 0x7f05007f;

  public static final int material_grey_300 = 0x7f050080;

  public static final int material_grey_50 = 0x7f050081;

  public static final int material_grey_600 = 0x7f050082;

  public static final int material_grey_800 = 0x7f050083;

  public static final int material_grey_850 = 0x7f050084;

  public static final int material_grey_900 = 0x7f050085;

  public static final int material_on_background_disabled = 0x7f050086;

  public static final int material_on_background_emphasis_high_type = 0x7f050087;

  public static final int material_on_background_emphasis_medium = 0x7f050088;

  public static final int material_on_primary_disabled = 0x7f050089;

  public static final int material_on_primary_emphasis_high_type = 0x7f05008a;

  public static final int material_on_primary_emphasis_medium = 0x7f05008b;

  public static final int material_on_surface_disabled = 0x7f05008c;

  public static final int material_on_surface_emphasis_high_type = 0x7f05008d;

  public static final int material_on_surface_emphasis_medium = 0x7f05008e;

  public static final int material_on_surface_stroke = 0x7f05008f;

  public static final int material_slider_active_tick_marks_color = 0x7f050090;

  public static final int material_slider_active_track_color = 0x7f050091;

  public static final int material_slider_halo_color = 0x7f050092;

  public static final int material_slider_inactive_tick_marks_color = 0x7f050093;

  public static final int material_slider_inactive_track_color = 0x7f050094;

  public static final int material_slider_thumb_color = 0x7f050095;

  public static final int material_timepicker_button_background = 0x7f050096;

  public static final int material_timepicker_button_stroke = 0x7f050097;

  public static final int material_timepicker_clock_text_color = 0x7f050098;

  public static final int material_timepicker_clockface = 0x7f050099;

  public static final int material_timepicker_modebutton_tint = 0x7f05009a;

  /**
   * The mtrl_ names fill the block from 0x009b up to mtrl_textinput_hovered_box_stroke_color at
   * 0x00cd. That is 51 consecutive values, ordered among themselves by the characters after the
   * shared prefix.
   */
  public static final int mtrl_btn_bg_color_selector = 0x7f05009b;

  public static final int mtrl_btn_ripple_color = 0x7f05009c;

  public static final int mtrl_btn_stroke_color_selector = 0x7f05009d;

  public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f05009e;

  public static final int mtrl_btn_text_btn_ripple_color = 0x7f05009f;

  public static final int mtrl_btn_text_color_disabled = 0x7f0500a0;

  public static final int mtrl_btn_text_color_selector = 0x7f0500a1;

  public static final int mtrl_btn_transparent_bg_color = 0x7f0500a2;

  public static final int mtrl_calendar_item_stroke_color = 0x7f0500a3;

  public static final int mtrl_calendar_selected_range = 0x7f0500a4;

  public static final int mtrl_card_view_foreground = 0x7f0500a5;

  public static final int mtrl_card_view_ripple = 0x7f0500a6;

  public static final int mtrl_chip_background_color = 0x7f0500a7;

  public static final int mtrl_chip_close_icon_tint = 0x7f0500a8;

  public static final int mtrl_chip_surface_color = 0x7f0500a9;

  /**
   * mtrl_chip_text_color takes 0x00aa and mtrl_choice_chip_background_color takes 0x00ab next,
   * because after "ch" the letter 'i' sorts before 'o'.
   */
  public static final int mtrl_chip_text_color = 0x7f0500aa;

  public static final int mtrl_choice_chip_background_color = 0x7f0500ab;

  public static final int mtrl_choice_chip_ripple_color = 0x7f0500ac;

  public static final int mtrl_choice_chip_text_color = 0x7f0500ad;

  public static final int mtrl_error = 0x7f0500ae;

  public static final int mtrl_fab_bg_color_selector = 0x7f0500af;

  public static final int mtrl_fab_icon_text_color_selector = 0x7f0500b0;

  public static final int mtrl_fab_ripple_color = 0x7f0500b1;

  public static final int mtrl_filled_background_color = 0x7f0500b2;

  public static final int mtrl_filled_icon_tint = 0x7f0500b3;

  public static final int mtrl_filled_stroke_color = 0x7f0500b4;

  public static final int mtrl_indicator_text_color = 0x7f0500b5;

  public static final int mtrl_navigation_bar_colored_item_tint = 0x7f0500b6;

  public static final int mtrl_navigation_bar_colored_ripple_color = 0x7f0500b7;

  public static final int mtrl_navigation_bar_item_tint = 0x7f0500b8;

  public static final int mtrl_navigation_bar_ripple_color = 0x7f0500b9;

  public static final int mtrl_navigation_item_background_color = 0x7f0500ba;

  public static final int mtrl_navigation_item_icon_tint = 0x7f0500bb;

  public static final int mtrl_navigation_item_text_color = 0x7f0500bc;

  public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f0500bd;

  public static final int mtrl_on_surface_ripple_color = 0x7f0500be;

  public static final int mtrl_outlined_icon_tint = 0x7f0500bf;

  public static final int mtrl_outlined_stroke_color = 0x7f0500c0;

  public static final int mtrl_popupmenu_overlay_color = 0x7f0500c1;

  public static final int mtrl_scrim_color = 0x7f0500c2;

  public static final int mtrl_tabs_colored_ripple_color = 0x7f0500c3;

  public static final int mtrl_tabs_icon_color_selector = 0x7f0500c4;

  public static final int mtrl_tabs_icon_color_selector_colored = 0x7f0500c5;

  public static final int mtrl_tabs_legacy_text_color_selector = 0x7f0500c6;

  public static final int mtrl_tabs_ripple_color = 0x7f0500c7;

  public static final int mtrl_text_btn_text_color_selector = 0x7f0500c8;

  public static final int mtrl_textinput_default_box_stroke_color = 0x7f0500c9;

  public static final int mtrl_textinput_disabled_color = 0x7f0500ca;

  public static final int mtrl_textinput_filled_box_default_background_color = 0x7f0500cb;

  public static final int mtrl_textinput_focused_box_stroke_color = 0x7f0500cc;

  public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f0500cd;

  public static final int notification_action_color_filter = 0x7f0500ce;

  public static final int notification_icon_bg_color = 0x7f0500cf;

  public static final int notification_material_background_media_default_color = 0x7f0500d0;

  /**
   * The primary_ group begins after notification_material_background_media_default_color (0x00d0).
   * Within it "primary_dark" precedes "primary_material", which precedes "primary_text", so the
   * values step 0x00d1, 0x00d2 for the dark pair and 0x00d3, 0x00d4 for the plain pair.
   */
  public static final int primary_dark_material_dark = 0x7f0500d1;

  public static final int primary_dark_material_light = 0x7f0500d2;

  public static final int primary_material_dark = 0x7f0500d3;

  public static final int primary_material_light = 0x7f0500d4;

  public static final int primary_text_default_material_dark = 0x7f0500d5;

  public static final int primary_text_default_material_light = 0x7f0500d6;

  public static final int primary_text_disabled_material_dark = 0x7f0500d7;

  public static final int primary_text_disabled_material_light = 0x7f0500d8;

  public static final int radiobutton_themeable_attribute_color = 0x7f0500d9;

  public static final int red_btn_bg_color = 0x7f0500da;

  public static final int red_btn_bg_pressed_color = 0x7f0500db;

  public static final int ripple_material_dark = 0x7f0500dc;

  public static final int ripple_material_light = 0x7f0500dd;

  public static final int secondary_text_default_material_dark = 0x7f0500de;

  public static final int secondary_text_default_material_light = 0x7f0500df;

  public static final int secondary_text_disabled_material_dark = 0x7f0500e0;

  public static final int secondary_text_disabled_material_light = 0x7f0500e1;

  public static final int success_stroke_color = 0x7f0500e2;

  public static final int sweet_dialog_bg_color = 0x7f0500e3;

  public static final int switch_thumb_disabled_material_dark = 0x7f0500e4;

  public static final int switch_thumb_disabled_material_light = 0x7f0500e5;

  public static final int switch_thumb_material_dark = 0x7f0500e6;

  public static final int switch_thumb_material_light = 0x7f0500e7;

  public static final int switch_thumb_normal_material_dark = 0x7f0500e8;

  public static final int switch_thumb_normal_material_light = 0x7f0500e9;

  /**
   * test_mtrl_calendar_day (0x00ea) comes before textNodeBackground (0x00ec) because 's' precedes
   * 'x'.
   */
  public static final int test_mtrl_calendar_day = 0x7f0500ea;

  public static final int test_mtrl_calendar_day_selected = 0x7f0500eb;

  /**
   * textNodeBackground (0x00ec) and textNodeText (0x00ed) sort before text_color (0x00ee). The
   * uppercase 'N' and 'T' have lower character codes than the underscore, so camel-case names
   * sharing a prefix land ahead of underscore ones.
   */
  public static final int textNodeBackground = 0x7f0500ec;

  public static final int textNodeText = 0x7f0500ed;

  public static final int text_color = 0x7f0500ee;

  public static final int tooltip_background_dark = 0x7f0500ef;

  public static final int tooltip_background_light = 0x7f0500f0;

  public static final int trans_success_stroke_color = 0x7f0500f1;

  /**
   * This is the last entry, at lower half 0x00f2, giving 0xf2 + 1 = 243 constants. Because the
   * values are compile-time constants copied into readers, inserting a name in order while keeping
   * the run unbroken would renumber every later constant, and each caller would have to be
   * recompiled to see the change.
   */
  public static final int warning_stroke_color = 0x7f0500f2;

  /**
   * The private constructor, together with the final class, keeps this holder from being
   * instantiated or extended.
   */
  private R$color() {
  }
}
