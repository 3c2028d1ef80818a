/*
 * Maps 622 names to int constants, each distinct, whose values run without gaps from 0x7f020000 to
 * 0x7f02026d, so callers can pick an integer identifier by name and then compare, store or switch
 * on it. There are no methods and no mutable state; everything is a static final field read as
 * DrawableIds.name. Values rise with declaration order, and that order mostly follows string
 * sorting of the names rather than numeric sorting of their digits. Three fields sit outside that
 * order and hold the top three values. Because of this, numbered names do not always map to evenly
 * spaced values, so each one should be read by name and not worked out by arithmetic.
 */
package lww.qqschool;

/**
 * The class is final, so it cannot be subclassed, and every member is static, so no instance is
 * needed to read a value. Each field is a compile-time constant, so javac copies its literal value
 * into every class that references it. If a value here changes, callers compiled earlier keep the
 * old number until they are recompiled too. The fields can be used as switch case labels, and
 * since no two values are equal, two labels from this class never clash.
 */
public final class DrawableIds {
	/**
	 * This is the lowest value. Every other field equals 0x7f020000 plus an offset from 0 to 0x26d
	 * (621). For example, add_news at 0x7f020009 has offset 9. All values are below 0x80000000, so
	 * each is a positive int and signed comparisons and sorting order them the same way unsigned
	 * ones would. None equals 0, so 0 never collides with any identifier here.
	 */
	public static final int about_we_image =0x7f020000;
	/**
	 * add_cir_logo, add_cir_logo_pre and add_cir_logo_s take three consecutive values, 0x7f020002
	 * to 0x7f020004. Here base+1 and base+2 happen to give the suffixed variants, but that spacing
	 * only holds where no other name sorts between them, as user_item_bg further down shows.
	 */
	public static final int add_cir = 0x7f020001;
	public static final int add_cir_logo = 0x7f020002;
	public static final int add_cir_logo_pre = 0x7f020003;
	public static final int add_cir_logo_s = 0x7f020004;
	public static final int add_friend_a = 0x7f020005;
	public static final int add_new_cir_bg = 0x7f020006;
	public static final int add_new_cir_bg_pre = 0x7f020007;
	public static final int add_new_cir_bg_s = 0x7f020008;
	public static final int add_news = 0x7f020009;
	public static final int add_news_pre = 0x7f02000a;
	public static final int add_news_s = 0x7f02000b;
	public static final int addcirclememberasfirnd = 0x7f02000c;
	public static final int advertising_guide = 0x7f02000d;
	public static final int advertising_link = 0x7f02000e;
	/**
	 * agree and agree_pre differ by exactly 1 (0x0f and 0x10) because no other name sorts between
	 * them.
	 */
	public static final int agree = 0x7f02000f;
	public static final int agree_pre = 0x7f020010;
	/**
	 * The allnews_lefttitle and allnews_righttitle triples fill 0x11 to 0x16. Within each triple
	 * the plain name comes first, then _pre, then _s, which matches string order.
	 */
	public static final int allnews_lefttitle = 0x7f020011;
	public static final int allnews_lefttitle_pre = 0x7f020012;
	public static final int allnews_lefttitle_s = 0x7f020013;
	public static final int allnews_righttitle = 0x7f020014;
	public static final int allnews_righttitle_pre = 0x7f020015;
	public static final int allnews_righttitle_s = 0x7f020016;
	public static final int allnews_top_setbg_pre = 0x7f020017;
	/**
	 * Each off/on pair in this class, such as alluser_off/alluser_on here and
	 * groupchat_off/groupchat_on later, gives the _off name the lower value, because "off" sorts
	 * before "on". Here they are 0x18 and 0x19.
	 */
	public static final int alluser_off = 0x7f020018;
	public static final int alluser_on = 0x7f020019;
	public static final int arrow_down = 0x7f02001a;
	public static final int arrow_up = 0x7f02001b;
	/**
	 * Its offset from about_we_image is 0x1c, or 28, which matches the number of fields declared
	 * before it.
	 */
	public static final int authentication_image = 0x7f02001c;//认证
	public static final int authority_conform_logo = 0x7f02001d;
	public static final int authority_private_logo = 0x7f02001e;
	public static final int authority_public_logo = 0x7f02001f;
	public static final int avatar_bg = 0x7f020020;
	public static final int balloon_l = 0x7f020021;
	public static final int biaoshi_image = 0x7f020022;
	/**
	 * blue2 breaks the rising sequence. Its value 0x7f02026b is one above write_s, the last field
	 * in the file, while its neighbours biaoshi_image (0x22) and blue_s (0x23) are consecutive. So
	 * code that treats about_we_image through write_s as the full range leaves out blue2, and also
	 * red1 and gray.
	 */
	public static final int blue2 = 0x7f02026b;
	/**
	 * blue_s follows directly from biaoshi_image, 0x22 then 0x23, so blue2 takes no slot inside
	 * the main run.
	 */
	public static final int blue_s = 0x7f020023;
	public static final int blue_tag = 0x7f020024;
	public static final int bluetext_pre = 0x7f020025;
	public static final int bq = 0x7f020026;
	public static final int bq_pre = 0x7f020027;
	public static final int bq_s = 0x7f020028;
	/**
	 * bt_back and bt_back_press are 0x29 and 0x2a. The longer name sorts after the shorter one it
	 * begins with, and the same holds for every prefix pair in this class.
	 */
	public static final int bt_back = 0x7f020029;
	public static final int bt_back_press = 0x7f02002a;
	public static final int bt_gray_bg = 0x7f02002b;
	public static final int bt_pre = 0x7f02002c;
	public static final int bt_text_color = 0x7f02002d;
	public static final int btn_green = 0x7f02002e;
	public static final int btn_red = 0x7f02002f;
	public static final int buttom_view_bg = 0x7f020030;
	public static final int buttom_view_bt = 0x7f020031;
	public static final int buttom_view_bt_pre = 0x7f020032;
	public static final int buttom_view_bt_s = 0x7f020033;
	public static final int button_blue = 0x7f020034;
	public static final int button_green = 0x7f020035;
	public static final int buttonstyle = 0x7f020036;
	public static final int camera_crop_height = 0x7f020037;
	public static final int camera_crop_width = 0x7f020038;
	public static final int cancel = 0x7f020039;
	public static final int cancel_bt_bg = 0x7f02003a;
	public static final int cancel_bt_bg_s = 0x7f02003b;
	public static final int cancel_pre = 0x7f02003c;
	public static final int cancel_s = 0x7f02003d;
	public static final int cancel_warnning = 0x7f02003e;
	public static final int cb_normal = 0x7f02003f;
	public static final int cb_on = 0x7f020040;
	public static final int chat_bg = 0x7f020041;
	public static final int chat_edit = 0x7f020042;
	public static final int chat_edit_focused = 0x7f020043;
	public static final int chat_edit_normal = 0x7f020044;
	public static final int chat_im = 0x7f020045;
	public static final int chat_input_type_text = 0x7f020046;
	public static final int chat_time_left = 0x7f020047;
	public static final int chat_time_right = 0x7f020048;
	public static final int chat_type_text_logo = 0x7f020049;
	public static final int chat_type_text_logo_pre = 0x7f02004a;
	/**
	 * chatfrom_bg_app_normal (0x4b) sorts before chatfrom_bg_normal (0x4c). So chatfrom_bg_normal
	 * is not chatfrom_bg_app_normal minus 1, even though the names look related.
	 */
	public static final int chatfrom_bg_app_normal = 0x7f02004b;
	public static final int chatfrom_bg_normal = 0x7f02004c;
	public static final int chatfrom_bg_normal_pre = 0x7f02004d;
	public static final int chatfrom_bg_normal_s = 0x7f02004e;
	public static final int chatmemberlog = 0x7f02004f;
	public static final int chatmemberlog_pre = 0x7f020050;
	public static final int chats = 0x7f020051;
	public static final int chats_logo_s = 0x7f020052;
	public static final int chats_pre = 0x7f020053;
	public static final int chatting = 0x7f020054;
	public static final int chatting_2 = 0x7f020055;
	public static final int chatting_setmode_voice_btn = 0x7f020056;
	public static final int chatting_setmode_voice_btn_normal = 0x7f020057;
	public static final int chatting_setmode_voice_btn_pressed = 0x7f020058;
	public static final int chatting_voice_recode_btn = 0x7f020059;
	public static final int chatto_bg_normal = 0x7f02005a;
	public static final int chatto_bg_normal_pre = 0x7f02005b;
	public static final int chatto_bg_normal_s = 0x7f02005c;
	/**
	 * checkbox_bg, checkbox_checked and checkbox_unchecked run 0x5d to 0x5f in that string order.
	 */
	public static final int checkbox_bg = 0x7f02005d;
	public static final int checkbox_checked = 0x7f02005e;
	public static final int checkbox_unchecked = 0x7f02005f;
	public static final int circle_app = 0x7f020060;
	public static final int circle_app_pre = 0x7f020061;
	public static final int circle_app_s = 0x7f020062;
	public static final int circle_msg = 0x7f020063;
	public static final int circle_msg_pre = 0x7f020064;
	public static final int circle_msg_s = 0x7f020065;
	public static final int circle_num = 0x7f020066;
	public static final int circle_organization = 0x7f020067;
	public static final int circle_organization_logo_s = 0x7f020068;
	public static final int circle_organization_pre = 0x7f020069;
	/**
	 * circlelimit_1 to circlelimit_3 are contiguous and single-digit, so circlelimit_1 + (n - 1)
	 * gives the right value for n from 1 to 3. For n = 3 that is 0x7f02006a + 2 = 0x7f02006c,
	 * which is circlelimit_3. Any n outside 1..3 lands on an unrelated field, such as
	 * circlemember_edit for n = 4.
	 */
	public static final int circlelimit_1 = 0x7f02006a;
	public static final int circlelimit_2 = 0x7f02006b;
	public static final int circlelimit_3 = 0x7f02006c;
	public static final int circlemember_edit = 0x7f02006d;
	public static final int circlemember_edit_pre = 0x7f02006e;
	public static final int circlemember_edit_s = 0x7f02006f;
	public static final int circlesharetodynm = 0x7f020070;
	public static final int circlesharetodynm_down = 0x7f020071;
	public static final int circlesharetofriend = 0x7f020072;
	public static final int circlesharetofriend_down = 0x7f020073;
	public static final int circlesharetowechat = 0x7f020074;
	public static final int circlesharetowechat_down = 0x7f020075;
	public static final int close_action = 0x7f020076;
	public static final int cmanager_logo = 0x7f020077;
	public static final int cmanager_logo_pre = 0x7f020078;
	public static final int cmanager_logo_s = 0x7f020079;
	public static final int comein = 0x7f02007a;
	public static final int comein_bg = 0x7f02007b;
	public static final int comein_bg_pre = 0x7f02007c;
	public static final int comein_s = 0x7f02007d;
	public static final int complete = 0x7f02007e;
	public static final int complete_bt_s = 0x7f02007f;
	public static final int complete_pre = 0x7f020080;
	public static final int confirm = 0x7f020081;
	public static final int confirm_pre = 0x7f020082;
	public static final int confirm_s = 0x7f020083;
	public static final int contact_icon_delete = 0x7f020084;
	public static final int contact_icon_delete_pressed = 0x7f020085;
	public static final int contact_search_bg = 0x7f020086;
	public static final int contacts_logo = 0x7f020087;
	public static final int cooperate_partner_i = 0x7f020088;
	/**
	 * The copy_item_bg1 to copy_item_bg3 pairs alternate plain and _pre values, 0x89 to 0x8e. So
	 * copy_item_bg2 is copy_item_bg1 + 2, not + 1.
	 */
	public static final int copy_item_bg1 = 0x7f020089;
	public static final int copy_item_bg1_pre = 0x7f02008a;
	public static final int copy_item_bg2 = 0x7f02008b;
	public static final int copy_item_bg2_pre = 0x7f02008c;
	public static final int copy_item_bg3 = 0x7f02008d;
	public static final int copy_item_bg3_pre = 0x7f02008e;
	/**
	 * copy_menu_item_s1 to s3 are contiguous, 0x8f to 0x91, so copy_menu_item_s1 + (k - 1) gives
	 * item k for k from 1 to 3.
	 */
	public static final int copy_menu_item_s1 = 0x7f02008f;
	public static final int copy_menu_item_s2 = 0x7f020090;
	public static final int copy_menu_item_s3 = 0x7f020091;
	public static final int corners_bg = 0x7f020092;
	public static final int corners_bg_pre = 0x7f020093;
	public static final int currentvision_logo = 0x7f020094;
	public static final int d1 = 0x7f020095;
	public static final int d2 = 0x7f020096;
	public static final int default_circle_logo = 0x7f020097;
	public static final int default_ptr_flip = 0x7f020098;
	public static final int default_ptr_rotate = 0x7f020099;
	public static final int delete = 0x7f02009a;
	public static final int delete_pre = 0x7f02009b;
	public static final int delete_s = 0x7f02009c;
	public static final int des_cir = 0x7f02009d;
	public static final int detail_bg = 0x7f02009e;
	public static final int detail_setting_logo = 0x7f02009f;
	public static final int dialog_bg = 0x7f0200a0;
	public static final int dialog_left_bt_bg = 0x7f0200a1;
	public static final int dialog_left_bt_bg_pre = 0x7f0200a2;
	public static final int dialog_left_bt_s = 0x7f0200a3;
	public static final int dialog_right_bt_bg = 0x7f0200a4;
	public static final int dialog_right_bt_bg_pre = 0x7f0200a5;
	public static final int dialog_right_bt_s = 0x7f0200a6;
	public static final int dialog_topbg = 0x7f0200a7;
	public static final int distance_lay_bg = 0x7f0200a8;
	public static final int dividing_line = 0x7f0200a9;
	public static final int editcir = 0x7f0200aa;
	public static final int editschool_bg = 0x7f0200ab;
	public static final int edittext_bg = 0x7f0200ac;
	public static final int expand_tag_hold = 0x7f0200ad;
	public static final int expand_tag_show = 0x7f0200ae;
	/**
	 * face is 0x7f0200af, but face_pre is 0x7f0200b5 and face_s is 0x7f0200b6. This is because
	 * face_del_ico_dafeult, face_del_ico_pressed, face_del_icon, face_logo and face_logo_pre all
	 * sort between them. That makes face_pre equal to face + 6, not face + 1.
	 */
	public static final int face = 0x7f0200af;
	public static final int face_del_ico_dafeult = 0x7f0200b0;
	public static final int face_del_ico_pressed = 0x7f0200b1;
	public static final int face_del_icon = 0x7f0200b2;
	public static final int face_logo = 0x7f0200b3;
	public static final int face_logo_pre = 0x7f0200b4;
	public static final int face_pre = 0x7f0200b5;
	public static final int face_s = 0x7f0200b6;
	public static final int fc_bg = 0x7f0200b7;
	public static final int fcad_name_bg = 0x7f0200b8;
	public static final int feedback_logo = 0x7f0200b9;
	/**
	 * femal (0xba) and femal_sel (0xbb) are adjacent, like man and man_sel at 0x115 and 0x116.
	 */
	public static final int femal = 0x7f0200ba;
	public static final int femal_sel = 0x7f0200bb;
	public static final int find_spe_friend_logo = 0x7f0200bc;
	public static final int find_spe_friend_logo_pre = 0x7f0200bd;
	public static final int find_spe_friends = 0x7f0200be;
	public static final int focus_icon = 0x7f0200bf;
	public static final int focus_topbar = 0x7f0200c0;
	public static final int focus_topbar_act = 0x7f0200c1;
	public static final int fother_between = 0x7f0200c2;
	public static final int fother_bg = 0x7f0200c3;
	public static final int friend_info_chat_1 = 0x7f0200c4;
	public static final int friend_info_chat_2 = 0x7f0200c5;
	public static final int friend_info_chat_b = 0x7f0200c6;
	public static final int go_to_persioninfo = 0x7f0200c7;
	public static final int gray_bt_s = 0x7f0200c8;
	public static final int group_chatting_icon = 0x7f0200c9;
	/**
	 * group_disable_off/on (0xca, 0xcb) come before groupchat_off/on (0xcc, 0xcd) because '_'
	 * (0x5F) is lower than 'c' (0x63) in character order.
	 */
	public static final int group_disable_off = 0x7f0200ca;
	public static final int group_disable_on = 0x7f0200cb;
	public static final int groupchat_off = 0x7f0200cc;
	public static final int groupchat_on = 0x7f0200cd;
	/**
	 * gray holds 0x7f02026d, the highest value in the class, even though it is declared here. Its
	 * neighbours groupchat_on (0xcd) and guides1 (0xce) are consecutive, so this position gives no
	 * clue to its value.
	 */
	public static final int gray = 0x7f02026d;
	/**
	 * guides1 to guides4 have single-digit suffixes, so they are contiguous and in numeric order,
	 * 0xce to 0xd1. guides1 + 3 gives guides4, and guides1 + 4 gives guides_bg.
	 */
	public static final int guides1 = 0x7f0200ce;
	public static final int guides2 = 0x7f0200cf;
	public static final int guides3 = 0x7f0200d0;
	public static final int guides4 = 0x7f0200d1;
	public static final int guides_bg = 0x7f0200d2;
	public static final int has_receive_bg = 0x7f0200d3;
	public static final int hasset_normal = 0x7f0200d4;
	public static final int hide_pwd = 0x7f0200d5;
	public static final int hline = 0x7f0200d6;
	public static final int home_page_image = 0x7f0200d7;
	public static final int hot_news_bg = 0x7f0200d8;
	public static final int ic_launcher = 0x7f0200d9;
	public static final int icon = 0x7f0200da;
	/**
	 * icon_man, icon_man_s, icon_women and icon_women_s fill 0xdb to 0xde. Each _s variant is its
	 * base plus 1, because nothing sorts between the pairs.
	 */
	public static final int icon_man = 0x7f0200db;
	public static final int icon_man_s = 0x7f0200dc;
	public static final int icon_women = 0x7f0200dd;
	public static final int icon_women_s = 0x7f0200de;
	public static final int im_msg_image = 0x7f0200df;
	public static final int im_toolview_bg = 0x7f0200e0;
	public static final int image_bg = 0x7f0200e1;
	public static final int image_bg2 = 0x7f0200e2;
	public static final int image_logo = 0x7f0200e3;
	public static final int image_logo_pre = 0x7f0200e4;
	public static final int image_pre = 0x7f0200e5;
	public static final int image_s = 0x7f0200e6;
	public static final int index_set = 0x7f0200e7;
	public static final int index_set_pre = 0x7f0200e8;
	public static final int index_set_s = 0x7f0200e9;
	/**
	 * The four indicator_ fields run 0xea to 0xed, ordered arrow, autocrop, bg_bottom, bg_top by
	 * string order.
	 */
	public static final int indicator_arrow = 0x7f0200ea;
	public static final int indicator_autocrop = 0x7f0200eb;
	public static final int indicator_bg_bottom = 0x7f0200ec;
	public static final int indicator_bg_top = 0x7f0200ed;
	public static final int info_head = 0x7f0200ee;
	public static final int input_et_bg = 0x7f0200ef;
	public static final int input_name = 0x7f0200f0;
	public static final int input_psw = 0x7f0200f1;
	public static final int is_circleincircle_tag = 0x7f0200f2;
	public static final int iv_background_color_s = 0x7f0200f3;
	public static final int iv_face = 0x7f0200f4;
	public static final int iv_face_pressed = 0x7f0200f5;
	public static final int iv_sharemark_tag = 0x7f0200f6;
	public static final int jt = 0x7f0200f7;
	public static final int jt_pre = 0x7f0200f8;
	public static final int jt_s = 0x7f0200f9;
	public static final int justmanager_off = 0x7f0200fa;
	public static final int justmanager_on = 0x7f0200fb;
	public static final int litile_menu_bg = 0x7f0200fc;
	public static final int location = 0x7f0200fd;
	public static final int login_bt = 0x7f0200fe;
	public static final int login_bt_pre = 0x7f0200ff;
	public static final int login_delete_im = 0x7f020100;
	public static final int login_reg_bg = 0x7f020101;
	public static final int login_reg_logo = 0x7f020102;
	/**
	 * logo_24 and logo_40 are consecutive, 0x103 and 0x104. The digits in their names have no
	 * numeric relation to their values.
	 */
	public static final int logo_24 = 0x7f020103;
	public static final int logo_40 = 0x7f020104;
	public static final int main_bar_bg = 0x7f020105;
	public static final int main_bar_bg_s = 0x7f020106;
	public static final int main_bar_news_s = 0x7f020107;
	public static final int main_bar_relative_s = 0x7f020108;
	public static final int main_menu_left_logo = 0x7f020109;
	public static final int main_menu_left_logo_pre = 0x7f02010a;
	public static final int main_menu_lefttitle_s = 0x7f02010b;
	public static final int main_menu_righttitle_logo = 0x7f02010c;
	public static final int main_menu_righttitle_logo_pre = 0x7f02010d;
	public static final int main_menu_righttitle_s = 0x7f02010e;
	public static final int main_menu_title_bg = 0x7f02010f;
	public static final int main_menu_title_bg_pre = 0x7f020110;
	public static final int main_menu_title_bgs = 0x7f020111;
	public static final int main_menu_title_tag = 0x7f020112;
	public static final int mainbar_relative_logo = 0x7f020113;
	public static final int mainbar_relative_logo_pre = 0x7f020114;
	public static final int man = 0x7f020115;
	public static final int man_sel = 0x7f020116;
	public static final int members_logo = 0x7f020117;
	public static final int members_logo_pre = 0x7f020118;
	public static final int members_logo_s = 0x7f020119;
	public static final int menu_chat = 0x7f02011a;
	public static final int menu_chat_bg_s = 0x7f02011b;
	public static final int menu_chat_pre = 0x7f02011c;
	public static final int mine_logo = 0x7f02011d;
	public static final int mine_logo_pre = 0x7f02011e;
	public static final int mine_logo_s = 0x7f02011f;
	public static final int mm_edit = 0x7f020120;
	public static final int mm_edit_focused = 0x7f020121;
	public static final int mm_edit_normal = 0x7f020122;
	public static final int my_app = 0x7f020123;
	public static final int my_app_bre = 0x7f020124;
	public static final int my_app_ima = 0x7f020125;
	public static final int my_app_pre = 0x7f020126;
	public static final int my_ciecle_guide = 0x7f020127;
	public static final int my_circle = 0x7f020128;
	public static final int my_circle_pre = 0x7f020129;
	public static final int mycircle_s = 0x7f02012a;
	public static final int mynews_logo = 0x7f02012b;
	public static final int name_logo = 0x7f02012c;
	/**
	 * The six navigation_button_ fields run 0x12f to 0x134. In each group of three, the plain name
	 * is followed by _on and then the trailing-s name, which matches string order.
	 */
	public static final int navbar = 0x7f02012d;
	public static final int navigation_bg = 0x7f02012e;
	public static final int navigation_button_cancel = 0x7f02012f;
	public static final int navigation_button_cancel_on = 0x7f020130;
	public static final int navigation_button_cancels = 0x7f020131;
	public static final int navigation_button_ok = 0x7f020132;
	public static final int navigation_button_ok_on = 0x7f020133;
	public static final int navigation_button_oks = 0x7f020134;
	public static final int networknotice = 0x7f020135;
	public static final int news_takephoto = 0x7f020136;
	public static final int news_takephoto_pre = 0x7f020137;
	public static final int news_takephoto_s = 0x7f020138;
	public static final int newslogo = 0x7f020139;
	public static final int newslogo_pre = 0x7f02013a;
	public static final int next = 0x7f02013b;
	public static final int next_pre = 0x7f02013c;
	public static final int next_s = 0x7f02013d;
	public static final int no_image_bg = 0x7f02013e;
	public static final int notice_bt_bg = 0x7f02013f;
	public static final int notice_bt_bg_pre = 0x7f020140;
	public static final int notice_bt_s = 0x7f020141;
	public static final int notice_logo = 0x7f020142;
	/**
	 * notice_logo1 (0x143) directly follows notice_logo (0x142), because the longer name extends
	 * the shorter one.
	 */
	public static final int notice_logo1 = 0x7f020143;
	public static final int notset_normal = 0x7f020144;
	public static final int num_bg = 0x7f020145;
	public static final int num_bg2 = 0x7f020146;
	public static final int open_action = 0x7f020147;
	public static final int phone_logo = 0x7f020148;
	/**
	 * pig_1 to pig_28 fill 0x149 to 0x164 in string order: pig_1, pig_10 to pig_19, pig_2, pig_20
	 * to pig_28, then pig_3 to pig_9. So pig_1 + 1 is 0x7f02014a, which is pig_10, not pig_2.
	 * Turning a number n into its field needs a table or switch over these names, not pig_1 + (n -
	 * 1).
	 */
	public static final int pig_1 = 0x7f020149;
	public static final int pig_10 = 0x7f02014a;
	public static final int pig_11 = 0x7f02014b;
	public static final int pig_12 = 0x7f02014c;
	public static final int pig_13 = 0x7f02014d;
	public static final int pig_14 = 0x7f02014e;
	public static final int pig_15 = 0x7f02014f;
	public static final int pig_16 = 0x7f020150;
	public static final int pig_17 = 0x7f020151;
	public static final int pig_18 = 0x7f020152;
	public static final int pig_19 = 0x7f020153;
	/**
	 * pig_2 is pig_1 + 11 (0x7f020154). The ten names pig_10 to pig_19 sort between pig_1 and
	 * pig_2 and take offsets 1 to 10.
	 */
	public static final int pig_2 = 0x7f020154;
	public static final int pig_20 = 0x7f020155;
	public static final int pig_21 = 0x7f020156;
	public static final int pig_22 = 0x7f020157;
	public static final int pig_23 = 0x7f020158;
	public static final int pig_24 = 0x7f020159;
	public static final int pig_25 = 0x7f02015a;
	public static final int pig_26 = 0x7f02015b;
	public static final int pig_27 = 0x7f02015c;
	public static final int pig_28 = 0x7f02015d;
	/**
	 * pig_3 (0x15e) comes right after pig_28 (0x15d), since pig_20 to pig_28 sort before it. pig_3
	 * to pig_9 are then contiguous up to 0x164.
	 */
	public static final int pig_3 = 0x7f02015e;
	public static final int pig_4 = 0x7f02015f;
	public static final int pig_5 = 0x7f020160;
	public static final int pig_6 = 0x7f020161;
	public static final int pig_7 = 0x7f020162;
	public static final int pig_8 = 0x7f020163;
	public static final int pig_9 = 0x7f020164;
	/**
	 * playvioce_left1 to left3 (0x165 to 0x167) are followed directly by playvioce_right1 to
	 * right3 (0x168 to 0x16a). So left1 + i and right1 + i, for i from 0 to 2, give each side's
	 * frames, and left3 + 1 is right1.
	 */
	public static final int playvioce_left1 = 0x7f020165;
	public static final int playvioce_left2 = 0x7f020166;
	public static final int playvioce_left3 = 0x7f020167;
	public static final int playvioce_right1 = 0x7f020168;
	public static final int playvioce_right2 = 0x7f020169;
	public static final int playvioce_right3 = 0x7f02016a;
	public static final int point_black = 0x7f02016b;
	public static final int point_white = 0x7f02016c;
	/**
	 * The six pop_bt_pre_a_b values follow 0x7f02016d + (a - 1) * 2 + (b - 1) for a from 1 to 3
	 * and b from 1 to 2. For example, pop_bt_pre_2_2 is 0x16d + 2 + 1 = 0x170. This works only
	 * because every digit here is a single digit.
	 */
	public static final int pop_bt_pre_1_1 = 0x7f02016d;
	public static final int pop_bt_pre_1_2 = 0x7f02016e;
	public static final int pop_bt_pre_2_1 = 0x7f02016f;
	public static final int pop_bt_pre_2_2 = 0x7f020170;
	public static final int pop_bt_pre_3_1 = 0x7f020171;
	public static final int pop_bt_pre_3_2 = 0x7f020172;
	/**
	 * pop_buttom_1 to 3 (0x173 to 0x175) are contiguous, and pop_sideslip_im1 to im4 (0x176 to
	 * 0x179) follow them with no gap.
	 */
	public static final int pop_buttom_1 = 0x7f020173;
	public static final int pop_buttom_2 = 0x7f020174;
	public static final int pop_buttom_3 = 0x7f020175;
	public static final int pop_sideslip_im1 = 0x7f020176;
	public static final int pop_sideslip_im2 = 0x7f020177;
	public static final int pop_sideslip_im3 = 0x7f020178;
	public static final int pop_sideslip_im4 = 0x7f020179;
	/**
	 * popwin_bg1 and popwin_bg2 are 0x17a and 0x17b, directly after pop_sideslip_im4, because
	 * "pop_" sorts before "popw".
	 */
	public static final int popwin_bg1 = 0x7f02017a;
	public static final int popwin_bg2 = 0x7f02017b;
	public static final int praise = 0x7f02017c;
	public static final int praise_image = 0x7f02017d;
	public static final int praise_s = 0x7f02017e;
	public static final int pwd_logo = 0x7f02017f;
	public static final int qq_login = 0x7f020180;
	/**
	 * recoding_01 to recoding_05 are zero-padded, so string order and numeric order agree.
	 * recoding_01 + (k - 1) gives entry k, and for k = 5 that is 0x181 + 4 = 0x185.
	 */
	public static final int recoding_01 = 0x7f020181;
	public static final int recoding_02 = 0x7f020182;
	public static final int recoding_03 = 0x7f020183;
	public static final int recoding_04 = 0x7f020184;
	public static final int recoding_05 = 0x7f020185;
	
	/**
	 * red_bt_s is 0x186, one past recoding_05, so the blank line above does not skip a value.
	 */
	public static final int red_bt_s = 0x7f020186;
	public static final int red_button = 0x7f020187;
	public static final int reg_bt = 0x7f020188;
	public static final int reg_bt_bg = 0x7f020189;
	public static final int reg_bt_pre = 0x7f02018a;
	public static final int reg_reg_et_bg = 0x7f02018b;
	public static final int relate_circle = 0x7f02018c;
	public static final int relate_circle_pre = 0x7f02018d;
	public static final int relate_circle_s = 0x7f02018e;
	public static final int relative_top_menu_bg = 0x7f02018f;
	public static final int relative_top_menu_bg_pre = 0x7f020190;
	public static final int relative_top_menu_bg_s = 0x7f020191;
	public static final int relative_top_menu_textcolor_s = 0x7f020192;
	public static final int remove_cir = 0x7f020193;
	/**
	 * red1 holds 0x7f02026c, outside the local run. remove_cir (0x193) and retransmission (0x194)
	 * around it are consecutive.
	 */
	public static final int red1 = 0x7f02026c;
	public static final int retransmission = 0x7f020194;
	public static final int review_bg = 0x7f020195;
	public static final int review_bg_pre = 0x7f020196;
	public static final int review_bg_s = 0x7f020197;
	/**
	 * The rq_code_ fields run 0x198 to 0x19e. rq_code alone sorts first, and each suffixed name
	 * follows in string order.
	 */
	public static final int rq_code = 0x7f020198;
	public static final int rq_code_breakger = 0x7f020199;
	public static final int rq_code_buttonsave = 0x7f02019a;
	public static final int rq_code_buttonsave1 = 0x7f02019b;
	public static final int rq_code_image_default = 0x7f02019c;
	public static final int rq_code_image_saveend = 0x7f02019d;
	public static final int rq_code_image_savepress = 0x7f02019e;	
	public static final int rq_dialog_btn = 0x7f02019f;
	public static final int rq_dialog_image = 0x7f0201a0;
	public static final int rq_dialog_image1 = 0x7f0201a1;
	public static final int rq_im = 0x7f0201a2;
	public static final int rq_im1 = 0x7f0201a3;
	public static final int rq_image_save = 0x7f0201a4;
	public static final int rule_bg = 0x7f0201a5;
	public static final int rule_bg_pre = 0x7f0201a6;
	public static final int rule_selector = 0x7f0201a7;
	public static final int sahua_logo = 0x7f0201a8;
	public static final int save = 0x7f0201a9;
	public static final int save_pre = 0x7f0201aa;
	public static final int save_s = 0x7f0201ab;
	public static final int schoolinfoitem_bg = 0x7f0201ac;
	public static final int search = 0x7f0201ad;
	public static final int search_delete_selector = 0x7f0201ae;
	public static final int search_pre = 0x7f0201af;
	public static final int search_s = 0x7f0201b0;
	public static final int search_tv_bg = 0x7f0201b1;
	public static final int search_tv_bg_pre = 0x7f0201b2;
	public static final int search_tv_bg_s = 0x7f0201b3;
	public static final int selected = 0x7f0201b4;
	public static final int selector_blue = 0x7f0201b5;
	/**
	 * send_bt (0x1b6) and send_bt_pre (0x1ba) are four apart, because send_bt_bg, send_bt_bg_pre
	 * and send_bt_bg_s sort between them.
	 */
	public static final int send_bt = 0x7f0201b6;
	public static final int send_bt_bg = 0x7f0201b7;
	public static final int send_bt_bg_pre = 0x7f0201b8;
	public static final int send_bt_bg_s = 0x7f0201b9;
	public static final int send_bt_pre = 0x7f0201ba;
	public static final int send_news = 0x7f0201bb;
	public static final int send_news_pre = 0x7f0201bc;
	public static final int send_news_s = 0x7f0201bd;
	public static final int send_notice = 0x7f0201be;
	public static final int send_notice_pre = 0x7f0201bf;
	public static final int send_notice_s = 0x7f0201c0;
	public static final int send_s = 0x7f0201c1;
	public static final int sendfaillogo = 0x7f0201c2;
	public static final int set_top_image = 0x7f0201c3;
	public static final int setcirclesharemark = 0x7f0201c4;		
	public static final int sf360 = 0x7f0201c5;
	/**
	 * The five shape_ fields, blue, gray, green, orange and white, run 0x1c6 to 0x1ca in
	 * alphabetical order.
	 */
	public static final int shape_blue = 0x7f0201c6;
	public static final int shape_gray = 0x7f0201c7;
	public static final int shape_green = 0x7f0201c8;
	public static final int shape_orange = 0x7f0201c9;
	public static final int shape_white = 0x7f0201ca;
	public static final int share = 0x7f0201cb;
	public static final int share_default = 0x7f0201cc;
	public static final int sharetodynm = 0x7f0201cd;
	public static final int sharetofriend = 0x7f0201ce;
	public static final int sharetowechat = 0x7f0201cf;
	public static final int show_head_toast_bg = 0x7f0201d0;
	public static final int show_pwd = 0x7f0201d1;
	public static final int sidebar_background = 0x7f0201d2;
	public static final int sign_bg = 0x7f0201d3;
	public static final int sign_bt_s = 0x7f0201d4;
	public static final int sign_pre_bg = 0x7f0201d5;
	public static final int sign_s = 0x7f0201d6;
	public static final int singelchatlogo = 0x7f0201d7;
	public static final int small_bt_bg = 0x7f0201d8;
	public static final int small_bt_bg_pre = 0x7f0201d9;
	public static final int small_bt_s = 0x7f0201da;
	public static final int smile_pig_image = 0x7f0201db;
	/**
	 * smiley_0 to smiley_67 fill the 68 values 0x1dc to 0x21f in string order. smiley_0 + 2 is
	 * 0x7f0201de, which is smiley_10, not smiley_2. So, as with the pig_ series, going from a
	 * number to a field needs a lookup by name rather than an offset from smiley_0.
	 */
	public static final int smiley_0 = 0x7f0201dc;
	public static final int smiley_1 = 0x7f0201dd;
	public static final int smiley_10 = 0x7f0201de;
	public static final int smiley_11 = 0x7f0201df;
	public static final int smiley_12 = 0x7f0201e0;
	public static final int smiley_13 = 0x7f0201e1;
	public static final int smiley_14 = 0x7f0201e2;
	public static final int smiley_15 = 0x7f0201e3;
	public static final int smiley_16 = 0x7f0201e4;
	public static final int smiley_17 = 0x7f0201e5;
	public static final int smiley_18 = 0x7f0201e6;
	public static final int smiley_19 = 0x7f0201e7;
	/**
	 * smiley_2 is smiley_0 + 12 (0x1e8). The order is smiley_0 at +0, smiley_1 at +1, then
	 * smiley_10 to smiley_19 at +2 to +11.
	 */
	public static final int smiley_2 = 0x7f0201e8;
	public static final int smiley_20 = 0x7f0201e9;
	public static final int smiley_21 = 0x7f0201ea;
	public static final int smiley_22 = 0x7f0201eb;
	public static final int smiley_23 = 0x7f0201ec;
	public static final int smiley_24 = 0x7f0201ed;
	public static final int smiley_25 = 0x7f0201ee;
	public static final int smiley_26 = 0x7f0201ef;
	public static final int smiley_27 = 0x7f0201f0;
	public static final int smiley_28 = 0x7f0201f1;
	public static final int smiley_29 = 0x7f0201f2;
	public static final int smiley_3 = 0x7f0201f3;
	public static final int smiley_30 = 0x7f0201f4;
	public static final int smiley_31 = 0x7f0201f5;
	public static final int smiley_32 = 0x7f0201f6;
	public static final int smiley_33 = 0x7f0201f7;
	public static final int smiley_34 = 0x7f0201f8;
	public static final int smiley_35 = 0x7f0201f9;
	public static final int smiley_36 = 0x7f0201fa;
	public static final int smiley_37 = 0x7f0201fb;
	public static final int smiley_38 = 0x7f0201fc;
	public static final int smiley_39 = 0x7f0201fd;
	public static final int smiley_4 = 0x7f0201fe;
	public static final int smiley_40 = 0x7f0201ff;
	public static final int smiley_41 = 0x7f020200;
	public static final int smiley_42 = 0x7f020201;
	public static final int smiley_43 = 0x7f020202;
	public static final int smiley_44 = 0x7f020203;
	public static final int smiley_45 = 0x7f020204;
	public static final int smiley_46 = 0x7f020205;
	public static final int smiley_47 = 0x7f020206;
	public static final int smiley_48 = 0x7f020207;
	public static final int smiley_49 = 0x7f020208;
	public static final int smiley_5 = 0x7f020209;
	public static final int smiley_50 = 0x7f02020a;
	public static final int smiley_51 = 0x7f02020b;
	public static final int smiley_52 = 0x7f02020c;
	public static final int smiley_53 = 0x7f02020d;
	public static final int smiley_54 = 0x7f02020e;
	public static final int smiley_55 = 0x7f02020f;
	public static final int smiley_56 = 0x7f020210;
	public static final int smiley_57 = 0x7f020211;
	public static final int smiley_58 = 0x7f020212;
	public static final int smiley_59 = 0x7f020213;
	public static final int smiley_6 = 0x7f020214;
	public static final int smiley_60 = 0x7f020215;
	public static final int smiley_61 = 0x7f020216;
	public static final int smiley_62 = 0x7f020217;
	public static final int smiley_63 = 0x7f020218;
	public static final int smiley_64 = 0x7f020219;
	public static final int smiley_65 = 0x7f02021a;
	public static final int smiley_66 = 0x7f02021b;
	public static final int smiley_67 = 0x7f02021c;
	/**
	 * smiley_7, smiley_8 and smiley_9 take the last three values of the series, 0x21d to 0x21f,
	 * because every two-digit name sorts before them.
	 */
	public static final int smiley_7 = 0x7f02021d;
	public static final int smiley_8 = 0x7f02021e;
	public static final int smiley_9 = 0x7f02021f;
	public static final int special_cir_item_bg = 0x7f020220;
	public static final int special_cir_item_bg_pre = 0x7f020221;
	public static final int special_cir_item_bg_s = 0x7f020222;
	public static final int ssp_queding_btn = 0x7f020223;
	public static final int text_black_green1 = 0x7f020224;
	public static final int text_grey_to_white = 0x7f020225;
	public static final int text_pre = 0x7f020226;
	public static final int textview_bg = 0x7f020227;
	public static final int threepoint = 0x7f020228;
	public static final int threepoint_pre = 0x7f020229;
	public static final int title_back = 0x7f02022a;
	public static final int title_left_my_friends = 0x7f02022b;
	public static final int title_right_add = 0x7f02022c;
	public static final int title_right_add_pre = 0x7f02022d;
	public static final int title_right_add_s = 0x7f02022e;
	public static final int title_sahua = 0x7f02022f;
	public static final int title_sahua_pre = 0x7f020230;
	public static final int title_sahua_s = 0x7f020231;
	public static final int title_shape_hight_blue = 0x7f020232;
	public static final int title_shapeblue = 0x7f020233;
	public static final int toast_view_bg = 0x7f020234;
	public static final int tochat = 0x7f020235;
	public static final int tochat_pre = 0x7f020236;
	public static final int tochat_s = 0x7f020237;
	public static final int tochatting_s = 0x7f020238;	
	public static final int top_menu_bg = 0x7f020239;
	public static final int top_menu_bg_pre = 0x7f02023a;	
	public static final int topbar_bg = 0x7f02023b;
	public static final int topbar_btn_focus_bg = 0x7f02023c;	
	public static final int topersioninfo = 0x7f02023d;
	public static final int topersioninfo_pre = 0x7f02023e;
	public static final int topersioninfo_s = 0x7f02023f;
	public static final int translate_s = 0x7f020240;
	/**
	 * turnoff (0x241) sorts before turnon (0x242), giving the same lower-value-for-off order as
	 * the _off/_on pairs.
	 */
	public static final int turnoff = 0x7f020241;
	public static final int turnon = 0x7f020242;
	public static final int type_select_btn = 0x7f020243;
	public static final int type_select_btn_nor = 0x7f020244;
	public static final int type_select_btn_pressed = 0x7f020245;
	public static final int umeng_socialize_qq_off = 0x7f020246;
	public static final int umeng_socialize_qq_on = 0x7f020247;
	public static final int umeng_socialize_qzone_off = 0x7f020248;
	public static final int umeng_socialize_qzone_on = 0x7f020249;
	/**
	 * upcir_notsel (0x24a) precedes upcir_sel (0x24b) because 'n' sorts before 's'.
	 */
	public static final int upcir_notsel = 0x7f02024a;
	public static final int upcir_sel = 0x7f02024b;
	public static final int upload_image_button = 0x7f02024c;
	public static final int user60_60 = 0x7f02024d;
	/**
	 * user_item_bg is 0x24e, but user_item_bg + 1 is user_item_bg2, not user_item_bg_pre. The four
	 * user_item_bg2 names sort between them, which puts user_item_bg_pre at 0x252 and
	 * user_item_bg_s at 0x253.
	 */
	public static final int user_item_bg = 0x7f02024e;
	public static final int user_item_bg2 = 0x7f02024f;
	public static final int user_item_bg2_pre = 0x7f020250;
	public static final int user_item_bg2_s = 0x7f020251;
	public static final int user_item_bg_pre = 0x7f020252;
	public static final int user_item_bg_s = 0x7f020253;
	public static final int user_sign_image = 0x7f020254;
	/**
	 * usernews_item_time_tag1 to tag4 are contiguous, 0x255 to 0x258. tag1 + (n - 1) gives tag n
	 * for n from 1 to 4.
	 */
	public static final int usernews_item_time_tag1 = 0x7f020255;
	public static final int usernews_item_time_tag2 = 0x7f020256;
	public static final int usernews_item_time_tag3 = 0x7f020257;
	public static final int usernews_item_time_tag4 = 0x7f020258;
	public static final int version_info_i = 0x7f020259;
	public static final int voice_rcd_btn_nor = 0x7f02025a;
	public static final int voice_rcd_btn_pressed = 0x7f02025b;
	public static final int voice_recoding_hint_bg = 0x7f02025c;
	public static final int webshare_bg = 0x7f02025d;
	public static final int webshare_bg_pre = 0x7f02025e;
	public static final int webshare_bg_s = 0x7f02025f;
	public static final int wechat_login = 0x7f020260;
	/**
	 * elvoto_bg is declared after wechat_login, out of alphabetical order, but its value 0x261
	 * still continues the declaration sequence between wechat_login (0x260) and wheel_bg (0x262).
	 */
	public static final int elvoto_bg = 0x7f020261;
	public static final int wheel_bg = 0x7f020262;
	public static final int wheel_bg2 = 0x7f020263;
	public static final int wheel_sel_bg = 0x7f020264;
	public static final int wheel_val = 0x7f020265;
	public static final int white_bt_s = 0x7f020266;
	public static final int write = 0x7f020267;
	public static final int write_news_s = 0x7f020268;
	public static final int write_pre = 0x7f020269;
	/**
	 * write_s ends the in-order run at 0x26a. blue2, red1 and gray hold 0x26b, 0x26c and 0x26d. So
	 * a check that a value is one of these fields must use the range about_we_image through gray,
	 * and any new field needs a value not already used by one of these 622.
	 */
	public static final int write_s = 0x7f02026a;
}
