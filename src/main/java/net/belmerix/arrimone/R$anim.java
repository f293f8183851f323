/*
 * Holds the int identifiers of animation resources, one public static final constant per entry, so
 * callers can pass a named constant wherever an Android API takes an animation resource ID instead
 * of a bare number. All 42 values share the upper half 0x7f01, and the lower half counts up by one
 * from 0x0000 in name order, ending at 0x0029, so no two constants in the class collide. The class
 * keeps no state and needs no setup or call order; its fields are compile-time constants.
 */
package net.belmerix.arrimone;

public final class R$anim {
  /**
   * The sequence starts here at lower half 0x0000; abc_fade_out below is 0x0001, and each later
   * name adds one, which is how abc_tooltip_exit reaches 0x000b.
   */
  public static final int abc_fade_in = 0x7f010000;

  public static final int abc_fade_out = 0x7f010001;

  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;

  public static final int abc_popup_enter = 0x7f010003;

  public static final int abc_popup_exit = 0x7f010004;

  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;

  public static final int abc_slide_in_bottom = 0x7f010006;

  public static final int abc_slide_in_top = 0x7f010007;

  public static final int abc_slide_out_bottom = 0x7f010008;

  public static final int abc_slide_out_top = 0x7f010009;

  public static final int abc_tooltip_enter = 0x7f01000a;

  public static final int abc_tooltip_exit = 0x7f01000b;

  /**
   * Names are ordered by character code, so anim_item_in follows every abc_ entry because 'n'
   * comes after 'b'; it takes 0x000c, one past abc_tooltip_exit at 0x000b.
   */
  public static final int anim_item_in = 0x7f01000c;

  public static final int anim_item_out = 0x7f01000d;

  public static final int basepopup_fade_in = 0x7f01000e;

  public static final int basepopup_fade_out = 0x7f01000f;

  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010010;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010011;

  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010012;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010013;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010014;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010015;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010016;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010017;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010018;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010019;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001a;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001b;

  public static final int design_bottom_sheet_slide_in = 0x7f01001c;

  public static final int design_bottom_sheet_slide_out = 0x7f01001d;

  public static final int design_snackbar_in = 0x7f01001e;

  public static final int design_snackbar_out = 0x7f01001f;

  public static final int error_frame_in = 0x7f010020;

  public static final int error_x_in = 0x7f010021;

  public static final int fragment_fast_out_extra_slow_in = 0x7f010022;

  public static final int modal_in = 0x7f010023;

  public static final int modal_out = 0x7f010024;

  public static final int mtrl_bottom_sheet_slide_in = 0x7f010025;

  public static final int mtrl_bottom_sheet_slide_out = 0x7f010026;

  public static final int mtrl_card_lowers_interpolator = 0x7f010027;

  /**
   * success_bow_roate sorts after mtrl_card_lowers_interpolator because 's' follows 'm', so it
   * takes 0x0028, one above 0x0027.
   */
  public static final int success_bow_roate = 0x7f010028;

  public static final int success_mask_layout = 0x7f010029;

  /**
   * The private constructor, together with the final class, stops anyone from creating or
   * subclassing this holder, so only the static fields are ever read.
   */
  private R$anim() {
  }
}
