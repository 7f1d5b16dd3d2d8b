/*
 * Hard-coded Android resource IDs, grouped under headings by the library whose strings they name.
 * CastOptionsProvider passes app_id to context.getString to get the Cast receiver application ID,
 * so that value must equal the ID the build assigns to the matching string resource. An ID with no
 * resource makes getString throw Resources.NotFoundException, and one that names a different
 * string returns that string's text instead. Within each run the values rise by one in the same
 * order as the names sort alphabetically.
 */
package es.mivivex.plugins.media_router;

/**
 * Contains resource id constants for use in code.
 */
public final class ResourceIds {
  // AppCompat
  public static final int abc_action_bar_home_description = 2131558400;
  /**
   * The AppCompat run spans 2131558400, for abc_action_bar_home_description on the line above, to
   * 2131558426, for abc_toolbar_collapse_description: 27 consecutive values. For example,
   * abc_capital_on is the eighth entry, so it is 2131558400 + 7 = 2131558407.
   */
  public static final int abc_action_bar_up_description = 2131558401;
  public static final int abc_action_menu_overflow_description = 2131558402;
  public static final int abc_action_mode_done = 2131558403;
  public static final int abc_activity_chooser_view_see_all = 2131558404;
  public static final int abc_activitychooserview_choose_application = 2131558405;
  public static final int abc_capital_off = 2131558406;
  public static final int abc_capital_on = 2131558407;
  public static final int abc_menu_alt_shortcut_label = 2131558408;
  public static final int abc_menu_ctrl_shortcut_label = 2131558409;
  public static final int abc_menu_delete_shortcut_label = 2131558410;
  public static final int abc_menu_enter_shortcut_label = 2131558411;
  public static final int abc_menu_function_shortcut_label = 2131558412;
  public static final int abc_menu_meta_shortcut_label = 2131558413;
  public static final int abc_menu_shift_shortcut_label = 2131558414;
  public static final int abc_menu_space_shortcut_label = 2131558415;
  public static final int abc_menu_sym_shortcut_label = 2131558416;
  public static final int abc_prepend_shortcut_label = 2131558417;
  public static final int abc_search_hint = 2131558418;
  public static final int abc_searchview_description_clear = 2131558419;
  public static final int abc_searchview_description_query = 2131558420;
  public static final int abc_searchview_description_search = 2131558421;
  public static final int abc_searchview_description_submit = 2131558422;
  public static final int abc_searchview_description_voice = 2131558423;
  public static final int abc_shareactionprovider_share_with = 2131558424;
  public static final int abc_shareactionprovider_share_with_application = 2131558425;
  public static final int abc_toolbar_collapse_description = 2131558426;

  // Cast
  public static final int app_id;
  /**
   * app_id, on the line above, is a blank final assigned in the static block, so unlike these
   * literals it is not a compile-time constant. Classes that read it fetch it at run time instead
   * of having the number copied into their own code, and it cannot be a switch case label. The
   * cast_ run that follows goes from 2131558430 to 2131558471, 42 consecutive values. 2131558428
   * and 2131558429, between app_id and cast_ad_label, have no name here.
   */
  public static final int cast_ad_label = 2131558430;
  public static final int cast_casting_to_device = 2131558431;
  public static final int cast_closed_captions = 2131558432;
  public static final int cast_closed_captions_unavailable = 2131558433;
  public static final int cast_connecting_to_device = 2131558434;
  public static final int cast_disconnect = 2131558435;
  public static final int cast_expanded_controller_ad_image_description = 2131558436;
  public static final int cast_expanded_controller_ad_in_progress = 2131558437;
  public static final int cast_expanded_controller_background_image = 2131558438;
  public static final int cast_expanded_controller_live_stream_indicator = 2131558439;
  public static final int cast_expanded_controller_loading = 2131558440;
  public static final int cast_expanded_controller_skip_ad_label = 2131558441;
  public static final int cast_expanded_controller_skip_ad_text = 2131558442;
  public static final int cast_forward = 2131558443;
  public static final int cast_forward_10 = 2131558444;
  public static final int cast_forward_30 = 2131558445;
  public static final int cast_intro_overlay_button_text = 2131558446;
  public static final int cast_invalid_stream_duration_text = 2131558447;
  public static final int cast_invalid_stream_position_text = 2131558448;
  public static final int cast_mute = 2131558449;
  public static final int cast_notification_connected_message = 2131558450;
  public static final int cast_notification_connecting_message = 2131558451;
  public static final int cast_notification_default_channel_name = 2131558452;
  public static final int cast_notification_disconnect = 2131558453;
  public static final int cast_pause = 2131558454;
  public static final int cast_play = 2131558455;
  public static final int cast_rewind = 2131558456;
  public static final int cast_rewind_10 = 2131558457;
  public static final int cast_rewind_30 = 2131558458;
  public static final int cast_seek_bar = 2131558459;
  /**
   * cast_skip_next, 2131558460, is 30 above cast_ad_label, which matches its place as the 31st
   * cast_ entry.
   */
  public static final int cast_skip_next = 2131558460;
  public static final int cast_skip_prev = 2131558461;
  public static final int cast_stop = 2131558462;
  public static final int cast_stop_live_stream = 2131558463;
  public static final int cast_tracks_chooser_dialog_audio = 2131558464;
  public static final int cast_tracks_chooser_dialog_cancel = 2131558465;
  public static final int cast_tracks_chooser_dialog_closed_captions = 2131558466;
  public static final int cast_tracks_chooser_dialog_default_track_name = 2131558467;
  public static final int cast_tracks_chooser_dialog_none = 2131558468;
  public static final int cast_tracks_chooser_dialog_ok = 2131558469;
  public static final int cast_tracks_chooser_dialog_subtitles = 2131558470;
  public static final int cast_unmute = 2131558471;

  // Common
  public static final int common_google_play_services_enable_button = 2131558496;
  /**
   * The common_ run, starting with common_google_play_services_enable_button above, spans
   * 2131558496 to 2131558513, eighteen consecutive values. The 24 numbers from 2131558472 to
   * 2131558495, between cast_unmute and this run, are not declared.
   */
  public static final int common_google_play_services_enable_text = 2131558497;
  public static final int common_google_play_services_enable_title = 2131558498;
  public static final int common_google_play_services_install_button = 2131558499;
  public static final int common_google_play_services_install_text = 2131558500;
  public static final int common_google_play_services_install_title = 2131558501;
  public static final int common_google_play_services_notification_channel_name = 2131558502;
  public static final int common_google_play_services_notification_ticker = 2131558503;
  public static final int common_google_play_services_unknown_issue = 2131558504;
  public static final int common_google_play_services_unsupported_text = 2131558505;
  public static final int common_google_play_services_update_button = 2131558506;
  public static final int common_google_play_services_update_text = 2131558507;
  public static final int common_google_play_services_update_title = 2131558508;
  public static final int common_google_play_services_updating_text = 2131558509;
  public static final int common_google_play_services_wear_update_text = 2131558510;
  public static final int common_open_on_phone = 2131558511;
  public static final int common_signin_button_text = 2131558512;
  public static final int common_signin_button_text_long = 2131558513;

  // MediaRouter
  public static final int mr_button_content_description = 2131558533;
  /**
   * The mr_ run spans 2131558533, for mr_button_content_description above, to 2131558556, for
   * mr_user_route_category_name: 24 consecutive values. The 19 numbers from 2131558514 to
   * 2131558532 before it are not declared.
   */
  public static final int mr_cast_button_connected = 2131558534;
  public static final int mr_cast_button_connecting = 2131558535;
  public static final int mr_cast_button_disconnected = 2131558536;
  public static final int mr_cast_dialog_title_view_placeholder = 2131558537;
  public static final int mr_chooser_searching = 2131558538;
  public static final int mr_chooser_title = 2131558539;
  public static final int mr_controller_album_art = 2131558540;
  public static final int mr_controller_casting_screen = 2131558541;
  public static final int mr_controller_close_description = 2131558542;
  public static final int mr_controller_collapse_group = 2131558543;
  public static final int mr_controller_disconnect = 2131558544;
  public static final int mr_controller_expand_group = 2131558545;
  public static final int mr_controller_no_info_available = 2131558546;
  public static final int mr_controller_no_media_selected = 2131558547;
  public static final int mr_controller_pause = 2131558548;
  public static final int mr_controller_play = 2131558549;
  public static final int mr_controller_stop = 2131558550;
  public static final int mr_controller_stop_casting = 2131558551;
  public static final int mr_controller_volume_slider = 2131558552;
  public static final int mr_dialog_device_header = 2131558553;
  public static final int mr_dialog_route_header = 2131558554;
  public static final int mr_system_route_name = 2131558555;
  public static final int mr_user_route_category_name = 2131558556;
  /**
   * These last two entries sit under the MediaRouter heading but leave a gap after
   * mr_user_route_category_name: 2131558557 is skipped, so search_menu_title is 2131558558 and
   * status_bar_notification_info_overflow is 2131558559.
   */
  public static final int search_menu_title = 2131558558;
  public static final int status_bar_notification_info_overflow = 2131558559;

  static {
    // The static initializer runs once, on the first active use of the class, such as the app_id
    // read in CastOptionsProvider.getCastOptions, and it finishes before that read returns.
    // 2131558427 is one above abc_toolbar_collapse_description, so numerically app_id continues
    // the AppCompat run even though it is listed under Cast.
    app_id = 2131558427;
  }
}
