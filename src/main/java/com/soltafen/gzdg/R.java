package com.soltafen.gzdg;

public final class R {
	public static final class anim {
		public static final int fade_in = 2130968576;
		public static final int fade_out = 2130968577;
		public static final int slide_in_left = 2130968578;
		public static final int slide_in_right = 2130968579;
		public static final int slide_left_in = 2130968580;
		public static final int slide_left_out = 2130968581;
		public static final int slide_out_left = 2130968582;
		public static final int slide_out_right = 2130968583;
		public static final int slide_right_out = 2130968584;
	}

	public static final class attr {
		public static final int behindOffset = 2130771971;
		public static final int behindScrollScale = 2130771973;
		public static final int behindWidth = 2130771972;
		public static final int mode = 2130771968;
		public static final int viewAbove = 2130771969;
		public static final int viewBehind = 2130771970;
		public static final int fadeDegree = 2130771979;
		public static final int fadeEnabled = 2130771978;
		public static final int selectorDrawable = 2130771981;
		public static final int selectorEnabled = 2130771980;
		public static final int shadowDrawable = 2130771976;
		public static final int shadowWidth = 2130771977;
		public static final int touchModeAbove = 2130771974;
		public static final int touchModeBehind = 2130771975;
	}

	public static final class color {
		public static final int aliceblue = 2131296335;
		public static final int antiquewhite = 2131296325;
		public static final int aqua = 2131296421;
		public static final int aquamarine = 2131296390;
		public static final int azure = 2131296333;
		public static final int beige = 2131296330;
		public static final int bisque = 2131296305;
		public static final int black = 2131296436;
		public static final int blanchedalmond = 2131296303;
		public static final int blue = 2131296432;
		public static final int blueviolet = 2131296382;
		public static final int border_gray = 2131296259;
		public static final int brown = 2131296371;
		public static final int burlywood = 2131296343;
		public static final int cadetblue = 2131296404;
		public static final int chartreuse = 2131296391;
		public static final int chocolate = 2131296354;
		/**  珊瑚红 
         */
		public static final int coral = 2131296315;
		/**  矢菊蓝 
         */
		public static final int cornflowerblue = 2131296403;
		/**  玉米丝色 
         */
		public static final int cornk = 2131296299;
		public static final int counter_text_bg = 2131296267;
		public static final int counter_text_color = 2131296268;
		public static final int crimson = 2131296346;
		public static final int cyan = 2131296422;
		public static final int darkblue = 2131296434;
		public static final int darkcyan = 2131296428;
		public static final int darkgoldenrod = 2131296362;
		public static final int darkgray = 2131296369;
		public static final int darkgreen = 2131296431;
		public static final int darkgrey = 2131296370;
		public static final int darkkhaki = 2131296359;
		public static final int darkmagenta = 2131296380;
		public static final int darkolivegreen = 2131296405;
		public static final int darkorange = 2131296314;
		public static final int darkorchid = 2131296373;
		public static final int darkred = 2131296381;
		public static final int darksalmon = 2131296340;
		public static final int darkseagreen = 2131296378;
		public static final int darkslateblue = 2131296408;
		public static final int darkslategray = 2131296414;
		public static final int darkslategrey = 2131296415;
		public static final int darkturquoise = 2131296426;
		public static final int darkviolet = 2131296375;
		/**  深粉红 
         */
		public static final int deeppink = 2131296319;
		/**  深天蓝 
         */
		public static final int deepskyblue = 2131296427;
		/** <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
*/
		public static final int default_text = 2131296287;
		/**  暗灰色 
         */
		public static final int dimgray = 2131296400;
		public static final int dimgrey = 2131296401;
		public static final int divider = 2131296262;
		/**  道奇蓝 
         */
		public static final int dodgerblue = 2131296419;
		/**  砖块 
         */
		public static final int firebrick = 2131296363;
		/**  花白 
         */
		public static final int floralwhite = 2131296297;
		/**  森林绿 
         */
		public static final int forestgreen = 2131296417;
		public static final int fuchsia = 2131296320;
		/**  淡灰 
         */
		public static final int gainsboro = 2131296345;
		public static final int ghostwhite = 2131296327;
		public static final int gold = 2131296309;
		/**  金菊黄 
         */
		public static final int goldenrod = 2131296348;
		public static final int gray = 2131296385;
		public static final int green = 2131296430;
		/**  绿黄 
         */
		public static final int greenyellow = 2131296367;
		/**  灰 
         */
		public static final int grey = 2131296386;
		/** <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
*/
		public static final int headbg = 2131296256;
		public static final int honeydew = 2131296334;
		/**  热粉红 
         */
		public static final int hotpink = 2131296316;
		public static final int indianred = 2131296356;
		/**  靛青 
         */
		public static final int indigo = 2131296406;
		/**  象牙 
         */
		public static final int ivory = 2131296293;
		/**  卡叽布 
         */
		public static final int khaki = 2131296336;
		/**  淡紫 
         */
		public static final int lavender = 2131296341;
		/**  淡紫红 
         */
		public static final int lavenderblush = 2131296301;
		/**  草坪绿 
         */
		public static final int lawngreen = 2131296392;
		/**  柠檬绸 
         */
		public static final int lemonchiffon = 2131296298;
		/**  亮蓝 
         */
		public static final int lightblue = 2131296368;
		/**  亮珊瑚 
         */
		public static final int lightcoral = 2131296337;
		/**  亮青 
         */
		public static final int lightcyan = 2131296342;
		/**  亮金黄 
         */
		public static final int lightgoldenrodyellow = 2131296323;
		public static final int lightgray = 2131296351;
		/**  亮绿 
         */
		public static final int lightgreen = 2131296377;
		public static final int lightgrey = 2131296352;
		/**  亮粉红 
         */
		public static final int lightpink = 2131296311;
		public static final int lightsalmon = 2131296313;
		public static final int lightseagreen = 2131296418;
		public static final int lightskyblue = 2131296383;
		public static final int lightslategray = 2131296394;
		public static final int lightslategrey = 2131296395;
		public static final int lightsteelblue = 2131296365;
		public static final int lightyellow = 2131296294;
		public static final int lime = 2131296424;
		public static final int limegreen = 2131296413;
		public static final int linen = 2131296324;
		public static final int list_background = 2131296264;
		public static final int list_background_pressed = 2131296265;
		public static final int list_divider = 2131296266;
		public static final int list_item_title = 2131296263;
		public static final int magenta = 2131296321;
		public static final int maroon = 2131296389;
		public static final int mediumaquamarine = 2131296402;
		public static final int mediumblue = 2131296433;
		public static final int mediumorchid = 2131296361;
		public static final int mediumpurple = 2131296376;
		public static final int mediumseagreen = 2131296412;
		public static final int mediumslateblue = 2131296393;
		public static final int mediumspringgreen = 2131296425;
		public static final int mediumturquoise = 2131296407;
		public static final int mediumvioletred = 2131296357;
		public static final int midnightblue = 2131296420;
		public static final int mintcream = 2131296328;
		/**  浅玫瑰 
         */
		public static final int mistyrose = 2131296304;
		public static final int moccasin = 2131296306;
		public static final int navajowhite = 2131296307;
		public static final int navy = 2131296435;
		public static final int oldlace = 2131296322;
		public static final int olive = 2131296387;
		public static final int olivedrab = 2131296398;
		public static final int orange = 2131296312;
		public static final int orangered = 2131296318;
		public static final int orchid = 2131296349;
		public static final int palegoldenrod = 2131296338;
		public static final int palegreen = 2131296374;
		public static final int paleturquoise = 2131296366;
		public static final int palevioletred = 2131296347;
		/**  番木瓜 
         */
		public static final int papayawhip = 2131296302;
		public static final int peachpuff = 2131296308;
		public static final int peru = 2131296355;
		public static final int pink = 2131296310;
		public static final int plum = 2131296344;
		/**  粉蓝 
         */
		public static final int powderblue = 2131296364;
		public static final int purple = 2131296388;
		public static final int red = 2131296272;
		/**  玫瑰棕 
         */
		public static final int rosybrown = 2131296360;
		public static final int royalblue = 2131296410;
		/**  重褐 
         */
		public static final int saddlebrown = 2131296379;
		public static final int salmon = 2131296326;
		/**  沙褐 
         */
		public static final int sandybrown = 2131296332;
		/**  海贝壳 
         */
		public static final int seaShell = 2131296300;
		public static final int seagreen = 2131296416;
		public static final int select_text_color = 2131296269;
		public static final int selector_button_add_text_color = 2131296438;
		public static final int selector_delete_color = 2131296439;
		public static final int selector_white_textview_color = 2131296440;
		/**  黄土赭色 
         */
		public static final int sienna = 2131296372;
		public static final int silver = 2131296358;
		/**  天蓝 
         */
		public static final int skyblue = 2131296384;
		/**  岩蓝 
         */
		public static final int slateblue = 2131296399;
		/**  岩灰 
         */
		public static final int slategray = 2131296396;
		public static final int slategrey = 2131296397;
		public static final int snow = 2131296296;
		public static final int springgreen = 2131296423;
		/**  生铁蓝 
         */
		public static final int steelblue = 2131296409;
		public static final int subscribe_activity_bg = 2131296288;
		public static final int subscribe_bg = 2131296289;
		public static final int subscribe_item_disabled_bg = 2131296281;
		public static final int subscribe_item_disabled_bg_night = 2131296280;
		public static final int subscribe_item_disabled_stroke = 2131296279;
		public static final int subscribe_item_drag_bg = 2131296275;
		public static final int subscribe_item_drag_stroke = 2131296274;
		public static final int subscribe_item_normal_bg = 2131296285;
		public static final int subscribe_item_normal_stroke = 2131296284;
		public static final int subscribe_item_pressed_bg = 2131296283;
		public static final int subscribe_item_pressed_stroke = 2131296282;
		public static final int subscribe_item_selected_bg = 2131296278;
		public static final int subscribe_item_selected_bg_night = 2131296277;
		public static final int subscribe_item_selected_stroke = 2131296276;
		public static final int subscribe_item_text_color = 2131296441;
		public static final int subscribe_item_text_color_normal = 2131296292;
		public static final int subscribe_item_text_color_pressed = 2131296286;
		public static final int subscribe_seperate_line = 2131296291;
		public static final int subscribe_tip_text = 2131296290;
		public static final int tan = 2131296353;
		public static final int teal = 2131296429;
		/** <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
*/
		public static final int text_press = 2131296258;
		/** <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
*/
		public static final int text_white = 2131296257;
		public static final int thistle = 2131296350;
		public static final int tomato = 2131296317;
		public static final int top_category_scroll_text_color_day = 2131296442;
		public static final int tran = 2131296273;
		/** <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
*/
		public static final int trans_black_color = 2131296260;
		public static final int trans_white_color = 2131296261;
		public static final int transparent = 2131296437;
		public static final int turquoise = 2131296411;
		/**  羊齿紫罗兰 
         */
		public static final int violet = 2131296339;
		/**  浅黄 
         */
		public static final int wheat = 2131296331;
		public static final int whilte = 2131296270;
		public static final int white = 2131296271;
		public static final int whitesmoke = 2131296329;
		public static final int yellow = 2131296295;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131099648;
		public static final int activity_vertical_margin = 2131099649;
		public static final int radius = 2131099652;
		/**  阴影宽度 
         */
		public static final int shadow_width = 2131099650;
		public static final int slidingmenu_offset = 2131099651;
	}

	public static final class drawable {
		public static final int arrow_left = 2130837504;
		public static final int arrow_right = 2130837505;
		public static final int auto_clear_selector = 2130837506;
		public static final int back_selector = 2130837507;
		public static final int base_action_bar_bg = 2130837508;
		public static final int bg_list_item_pop = 2130837509;
		public static final int bk_item_pressed = 2130837510;
		public static final int blue_btn_text = 2130837511;
		public static final int btn_innew = 2130837512;
		public static final int btn_list_item_bg = 2130837513;
		public static final int button2 = 2130837514;
		public static final int button3 = 2130837515;
		public static final int button_default = 2130837516;
		public static final int button_default_bak = 2130837517;
		public static final int channel_glide = 2130837518;
		public static final int channel_glide_day_bg = 2130837519;
		public static final int channel_glide_press = 2130837520;
		public static final int channel_leftblock = 2130837521;
		public static final int channel_new = 2130837522;
		public static final int channel_rightblock = 2130837523;
		public static final int close_icon = 2130837524;
		public static final int content_discard = 2130837525;
		public static final int counter_bg = 2130837526;
		public static final int dglogo = 2130837527;
		public static final int drawable_point_indicator = 2130837528;
		public static final int drawer_list_item_selector = 2130837529;
		public static final int editbg_focused = 2130837530;
		public static final int editbg_normal = 2130837531;
		public static final int edittext_selector = 2130837532;
		public static final int guide1 = 2130837533;
		public static final int guide4 = 2130837534;
		public static final int handler = 2130837535;
		public static final int head2_img = 2130837536;
		public static final int ic_add_normal = 2130837537;
		public static final int ic_add_pressed = 2130837538;
		public static final int ic_communities = 2130837539;
		public static final int ic_delete_normal = 2130837540;
		public static final int ic_delete_pressed = 2130837541;
		public static final int ic_goback = 2130837542;
		public static final int ic_goback_normal = 2130837543;
		public static final int ic_goback_pressed = 2130837544;
		public static final int ic_launcher = 2130837545;
		public static final int img_frame_background = 2130837546;
		public static final int indicator_focus = 2130837547;
		public static final int indicator_unfocus = 2130837548;
		public static final int key = 2130837549;
		public static final int kind = 2130837550;
		public static final int kind_click = 2130837551;
		public static final int kind_selecter_stly = 2130837552;
		public static final int line = 2130837553;
		public static final int listview_bg = 2130837554;
		public static final int loading_360 = 2130837555;
		public static final int lockicon = 2130837556;
		public static final int mm_trans = 2130837557;
		public static final int mobile = 2130837558;
		public static final int night_biz_pc_account_avatar_bg = 2130837559;
		public static final int null_btn_text = 2130837560;
		public static final int open_icon = 2130837561;
		public static final int password = 2130837562;
		public static final int radio_buttong_bg = 2130837563;
		public static final int rating_good = 2130837564;
		public static final int rotate_loading_360 = 2130837565;
		public static final int search_box = 2130837566;
		public static final int search_clear_normal = 2130837567;
		public static final int search_clear_pressed = 2130837568;
		public static final int selector_btn_white_bg = 2130837569;
		public static final int selector_icon_add = 2130837570;
		public static final int selector_icon_delete = 2130837571;
		public static final int shadow = 2130837572;
		public static final int shape_bg_pop = 2130837573;
		public static final int shape_btn_bg_normal = 2130837574;
		public static final int shape_btn_bg_pressed = 2130837575;
		public static final int shape_btn_blue_bg_normal = 2130837576;
		public static final int shape_btn_red_bg_normal = 2130837577;
		public static final int shape_btn_white_bg_normal = 2130837578;
		public static final int shape_trans_white_bg_with_corner = 2130837579;
		public static final int status_connect = 2130837580;
		public static final int status_connecting = 2130837581;
		public static final int status_light_connect = 2130837582;
		public static final int status_light_connecting = 2130837583;
		public static final int status_light_noconnect = 2130837584;
		public static final int status_nonconnect = 2130837585;
		public static final int subscribe_item_bg = 2130837586;
		public static final int udis = 2130837587;
		public static final int udis2 = 2130837588;
		public static final int udis_logo = 2130837589;
		public static final int ukey = 2130837590;
	}

	public static final class id {
		public static final int aaa = 2131034202;
		public static final int action_settings = 2131034232;
		public static final int advertise_point_group = 2131034126;
		public static final int back = 2131034129;
		public static final int button1 = 2131034160;
		public static final int button_more_columns = 2131034209;
		public static final int button_openlock = 2131034191;
		public static final int category_layout = 2131034173;
		public static final int category_line = 2131034210;
		public static final int content = 2131034131;
		/**  删除布局 
         */
		public static final int del = 2131034212;
		public static final int dialog_view = 2131034213;
		public static final int dot01 = 2131034127;
		public static final int dot02 = 2131034128;
		public static final int iv_switch_close_lockdead = 2131034144;
		public static final int iv_switch_close_sound = 2131034147;
		public static final int iv_switch_close_speaker = 2131034153;
		public static final int iv_switch_close_vibrate = 2131034150;
		public static final int iv_switch_open_lockdead = 2131034143;
		public static final int iv_switch_open_sound = 2131034146;
		public static final int iv_switch_open_speaker = 2131034152;
		public static final int iv_switch_open_vibrate = 2131034149;
		public static final int left = 2131034113;
		public static final int left_menu = 2131034186;
		public static final int listview = 2131034185;
		public static final int ll_more_columns = 2131034208;
		public static final int loading = 2131034214;
		/**  锁状态 
         */
		public static final int lockimg = 2131034216;
		public static final int login_btn = 2131034120;
		public static final int login_password = 2131034119;
		public static final int login_phone = 2131034118;
		public static final int logo = 2131034187;
		public static final int mColumnHorizontalScrollView = 2131034204;
		public static final int mRadioGroup_content = 2131034205;
		public static final int mViewPager = 2131034211;
		public static final int margin = 2131034116;
		public static final int more_category_text = 2131034171;
		public static final int my_category_text = 2131034166;
		public static final int my_category_tip_text = 2131034167;
		public static final int none = 2131034117;
		public static final int oldpassword = 2131034137;
		public static final int otherGridView = 2131034172;
		public static final int password = 2131034138;
		public static final int personinformationName = 2131034134;
		public static final int personinformationPassword = 2131034136;
		public static final int personinformationTelephone = 2131034132;
		public static final int repassword = 2131034139;
		public static final int right = 2131034114;
		public static final int rl_column = 2131034203;
		/**  订阅服务按钮 
         */
		public static final int rl_subscribe = 2131034174;
		public static final int rl_topbar = 2131034182;
		public static final int root_view = 2131034164;
		public static final int save = 2131034140;
		public static final int selected_view = 2131034112;
		public static final int seperate_line = 2131034168;
		public static final int seperate_line2 = 2131034170;
		public static final int shade_left = 2131034206;
		public static final int shade_right = 2131034207;
		public static final int slidingmenumain = 2131034231;
		public static final int status_connect = 2131034194;
		public static final int status_connecting = 2131034193;
		public static final int status_light_connect = 2131034189;
		public static final int status_light_connecting = 2131034190;
		public static final int status_light_noconnect = 2131034188;
		public static final int status_nonconnect = 2131034192;
		public static final int subscribe_main_layout = 2131034165;
		public static final int textView1 = 2131034121;
		public static final int textView5 = 2131034229;
		public static final int textView7 = 2131034154;
		public static final int textView8 = 2131034156;
		public static final int textReturn = 2131034122;
		public static final int tipTextView = 2131034215;
		public static final int title = 2131034130;
		/**  标题栏 
         */
		public static final int title_tv = 2131034177;
		public static final int tv_keyorpw = 2131034225;
		public static final int tv_text = 2131034183;
		public static final int tv_text1 = 2131034195;
		public static final int userGridView = 2131034169;
		public static final int text_item = 2131034175;
		public static final int text_name = 2131034135;
		public static final int text_phone = 2131034133;
		public static final int tvInNew = 2131034180;
		public static final int keyboard_edit = 2131034179;
		public static final int tel = 2131034197;
		public static final int tv_lock = 2131034184;
		public static final int gatewayno = 2131034157;
		/**  删除按钮 
         */
		public static final int delete = 2131034178;
		public static final int gatewayaddress = 2131034155;
		public static final int textView3 = 2131034230;
		public static final int textView2 = 2131034228;
		public static final int create = 2131034199;
		public static final int title_layout = 2131034200;
		public static final int home_btn = 2131034201;
		public static final int menulist = 2131034227;
		public static final int name = 2131034196;
		public static final int menuitem = 2131034226;
		public static final int key = 2131034181;
		public static final int dialog_bitmap = 2131034162;
		public static final int confirm = 2131034159;
		public static final int notice = 2131034163;
		public static final int clientname = 2131034161;
		public static final int editSms = 2131034158;
		public static final int devicelist = 2131034123;
		public static final int require = 2131034124;
		public static final int icon_new = 2131034176;
		public static final int viewpager = 2131034125;
		public static final int command = 2131034198;
		public static final int opentypeimg = 2131034222;
		public static final int shortaddressvalue = 2131034220;
		public static final int shortaddress = 2131034219;
		public static final int room = 2131034217;
		public static final int rl_switch_speaker = 2131034151;
		public static final int rl_switch_vibrate = 2131034148;
		public static final int rl_switch_sound = 2131034145;
		public static final int rl_switch_lockdead = 2131034141;
		/**  列表显示 
         */
		public static final int list_display_view_container = 2131034221;
		public static final int tv_lock_lockdead = 2131034142;
		public static final int tv_opentype = 2131034224;
		public static final int roomno = 2131034218;
		public static final int tv_datetime = 2131034223;
		/**  全屏布局
         */
		public static final int fullscreen = 2131034115;
	}

	public static final class integer {
		public static final int abc_max_action_buttons = 2131361792;
		public static final int config_slideAnimTime = 2131361793;
	}

	public static final class layout {
		public static final int activity_auth_login = 2130903040;
		public static final int activity_device = 2130903041;
		public static final int activity_guide = 2130903042;
		public static final int activity_message = 2130903043;
		public static final int activity_person_information = 2130903044;
		public static final int activity_person_updatepassword = 2130903045;
		public static final int activity_setting = 2130903046;
		public static final int activity_setting_gateway = 2130903047;
		public static final int activity_versionupdate = 2130903048;
		public static final int activity_versionupdate_bak = 2130903049;
		public static final int bitmapdialog = 2130903050;
		public static final int channel = 2130903051;
		public static final int channel_item = 2130903052;
		public static final int drawer_list_item = 2130903053;
		public static final int edit_layout = 2130903054;
		public static final int fragment_1 = 2130903055;
		public static final int fragment_4 = 2130903056;
		public static final int fragment_add_key = 2130903057;
		public static final int fragment_keyorpw = 2130903058;
		public static final int fragment_menu = 2130903059;
		public static final int fragment_openlock = 2130903060;
		public static final int fragment_openrecord = 2130903061;
		public static final int fragment_qrcode = 2130903062;
		public static final int fragment_qrcode_bak = 2130903063;
		public static final int frame_content = 2130903064;
		public static final int frame_left_menu = 2130903065;
		public static final int key_list_item = 2130903066;
		public static final int loading_dialog = 2130903067;
		public static final int manager_group_list_item = 2130903068;
		public static final int manager_group_list_item_parent = 2130903069;
		public static final int openrecord_list_item = 2130903070;
		public static final int openrecord_list_item_bak = 2130903071;
		public static final int openrecord_list_item_parent = 2130903072;
		public static final int pop_menuitem = 2130903073;
		public static final int pop_menulist = 2130903074;
		public static final int second = 2130903075;
		public static final int second_bak = 2130903076;
		public static final int setting_room = 2130903077;
		public static final int slidingmenumain = 2130903078;
	}

	public static final class menu {
		public static final int main = 2131427328;
	}

	public static final class string {
		public static final int ChooseEnough = 2131165217;
		public static final int ChooseHint = 2131165218;
		public static final int ChooseOne = 2131165214;
		public static final int ChooseThree = 2131165216;
		public static final int ChooseTow = 2131165215;
		public static final int NoChoose = 2131165213;
		public static final int action_settings = 2131165185;
		public static final int app_name = 2131165184;
		public static final int basic_action_1 = 2131165219;
		public static final int basic_action_2 = 2131165220;
		public static final int basic_del = 2131165221;
		public static final int exitHint = 2131165187;
		public static final int gateway_message = 2131165212;
		public static final int hello_world = 2131165186;
		public static final int login_button_login = 2131165190;
		public static final int login_edittext_password = 2131165192;
		public static final int login_textview_forgetpassword = 2131165193;
		public static final int login_textview_register = 2131165194;
		public static final int mainsubject = 2131165189;
		/**  消息 
         */
		public static final int message_title = 2131165207;
		/**  个人信息 
         */
		public static final int person_information_text_name = 2131165199;
		public static final int person_information_text_password = 2131165201;
		public static final int person_information_text_photo = 2131165197;
		public static final int person_information_text_sex = 2131165200;
		public static final int person_information_text_telephone = 2131165198;
		public static final int person_information_text_title = 2131165196;
		public static final int person_main_image_information = 2131165195;
		/**  密码 
         */
		public static final int person_password_btn_save = 2131165206;
		public static final int person_password_text_enter = 2131165204;
		public static final int person_password_text_enteragain = 2131165205;
		public static final int person_password_text_old = 2131165203;
		public static final int person_password_text_title = 2131165202;
		public static final int register_edittext_phone = 2131165191;
		/**  网关管理 
         */
		public static final int setting_gateway = 2131165227;
		public static final int str_green = 2131165223;
		public static final int str_orange = 2131165222;
		public static final int str_red = 2131165224;
		public static final int str_sky_blue = 2131165226;
		public static final int str_yellow = 2131165225;
		public static final int subscribe_manager_category_info_2 = 2131165210;
		/**  更多栏目 
         */
		public static final int subscribe_more_category = 2131165211;
		/**  我的栏目 
         */
		public static final int subscribe_my_category = 2131165209;
		public static final int sysreturn = 2131165188;
		/**  版本更新 
         */
		public static final int version_update_title = 2131165208;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131230720;
		public static final int AppTheme = 2131230721;
		public static final int dot_style = 2131230722;
		public static final int loading_dialog = 2131230728;
		public static final int subscribe_more_tip_text = 2131230727;
		/**  我的栏目提示 
         */
		public static final int subscribe_my_tip_text = 2131230725;
		/**  栏目分割线 
         */
		public static final int subscribe_seperate_line = 2131230726;
		public static final int text_head = 2131230729;
		public static final int PopupAnimation = 2131230723;
		public static final int top_category_scroll_view_item_text = 2131230724;
	}

	public static final class styleable {
		/**  ============================================================
 滑动菜单属性
 ============================================================ 
         */
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindScrollScale = 5;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_fadeDegree = 11;
		public static final int SlidingMenu_fadeEnabled = 10;
		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_selectorDrawable = 13;
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;
		/** 
         
         	Attributes that can be used with a SlidingMenu.
           <p>Includes the following declarations:</p>
         
         	<ul>
         
         		<li>{@link #SlidingMenu_behindOffset com.soltafen.gzdg:behindOffset}</li>
         
         		<li>{@link #SlidingMenu_behindScrollScale com.soltafen.gzdg:behindScrollScale}</li>
         
         		<li>{@link #SlidingMenu_behindWidth com.soltafen.gzdg:behindWidth}</li>
         
         		<li>{@link #SlidingMenu_fadeDegree com.soltafen.gzdg:fadeDegree}</li>
         
         		<li>{@link #SlidingMenu_fadeEnabled com.soltafen.gzdg:fadeEnabled}</li>
         
         		<li>{@link #SlidingMenu_mode com.soltafen.gzdg:mode}</li>
         
         		<li>{@link #SlidingMenu_selectorDrawable com.soltafen.gzdg:selectorDrawable}</li>
         
         		<li>{@link #SlidingMenu_selectorEnabled com.soltafen.gzdg:selectorEnabled}</li>
         
         		<li>{@link #SlidingMenu_shadowDrawable com.soltafen.gzdg:shadowDrawable}</li>
         
         		<li>{@link #SlidingMenu_shadowWidth com.soltafen.gzdg:shadowWidth}</li>
         
         		<li>{@link #SlidingMenu_touchModeAbove com.soltafen.gzdg:touchModeAbove}</li>
         
         		<li>{@link #SlidingMenu_touchModeBehind com.soltafen.gzdg:touchModeBehind}</li>
         
         		<li>{@link #SlidingMenu_viewAbove com.soltafen.gzdg:viewAbove}</li>
         
         		<li>{@link #SlidingMenu_viewBehind com.soltafen.gzdg:viewBehind}</li>
         
         	</ul>
         
         	
         */
		public static final int[] SlidingMenu = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972,
				2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980,
				2130771981 };
	}
}
