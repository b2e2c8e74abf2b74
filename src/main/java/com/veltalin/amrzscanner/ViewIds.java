/*
 * Holds 442 public static final int fields, and each one copies the value of the R.id member with
 * exactly the same name, so code can reach these values through ViewIds instead of through R.id.
 * There is no logic, shared mutable state or call order here. Each initializer runs once, in the
 * order written, when ViewIds is first initialized. Every field depends at compile time on its
 * R.id counterpart, so removing or renaming an entry there stops this file from compiling until
 * the matching line here changes too.
 */
package com.veltalin.amrzscanner;

/**
 * The class is final and declares only static members, so no subclass can add or shadow names and
 * no instance carries state. Fields are listed in plain character-code order, with uppercase
 * letters before digits, digits before underscore and underscore before lowercase letters. Keeping
 * that order when inserting a new line makes duplicates easy to spot, since Java rejects two
 * fields with the same name.
 */
public final class ViewIds {
    /**
     * The fourteen all-uppercase names come first because, in character-code order, every
     * uppercase letter sorts before every lowercase one. For example, 'U' in UNDER sorts ahead of
     * 'a' in about_menu_item.
     */
    public static final int ALT = R.id.ALT;
    /**
     * ALWAYS and the lowercase always further down are two separate fields, because Java names are
     * case-sensitive. Each one reads its own R.id member, so whether they hold equal values
     * depends only on R.id, not on anything here.
     */
    public static final int ALWAYS = R.id.ALWAYS;
    public static final int CTRL = R.id.CTRL;
    public static final int FUNCTION = R.id.FUNCTION;
    public static final int META = R.id.META;
    /**
     * NEVER is a different field from the lowercase never below, for the same case-sensitivity
     * reason as ALWAYS and always. Swapping one for the other at a call site compiles without
     * error but reads a different R.id member.
     */
    public static final int NEVER = R.id.NEVER;
    public static final int NO_DEBUG = R.id.NO_DEBUG;
    public static final int OVER = R.id.OVER;
    public static final int SHIFT = R.id.SHIFT;
    public static final int SHOW_ALL = R.id.SHOW_ALL;
    public static final int SHOW_PATH = R.id.SHOW_PATH;
    public static final int SHOW_PROGRESS = R.id.SHOW_PROGRESS;
    public static final int SYM = R.id.SYM;
    public static final int UNDER = R.id.UNDER;
    /**
     * The lowercase block starts here. From this point on, ordering follows character codes, so an
     * underscore sorts after any uppercase letter but before any lowercase letter.
     */
    public static final int about_menu_item = R.id.about_menu_item;
    public static final int accelerate = R.id.accelerate;
    public static final int accessibility_action_clickable_span = R.id.accessibility_action_clickable_span;
    /**
     * The accessibility_custom_action_ series has 32 fields, numbered 0 through 31. They are
     * sorted as strings, not as numbers, so after _1 come _10 through _19, then _2, then _20. For
     * example, _10 sits above _2 because the character '1' sorts before '2'.
     */
    public static final int accessibility_custom_action_0 = R.id.accessibility_custom_action_0;
    public static final int accessibility_custom_action_1 = R.id.accessibility_custom_action_1;
    public static final int accessibility_custom_action_10 = R.id.accessibility_custom_action_10;
    public static final int accessibility_custom_action_11 = R.id.accessibility_custom_action_11;
    public static final int accessibility_custom_action_12 = R.id.accessibility_custom_action_12;
    public static final int accessibility_custom_action_13 = R.id.accessibility_custom_action_13;
    public static final int accessibility_custom_action_14 = R.id.accessibility_custom_action_14;
    public static final int accessibility_custom_action_15 = R.id.accessibility_custom_action_15;
    public static final int accessibility_custom_action_16 = R.id.accessibility_custom_action_16;
    public static final int accessibility_custom_action_17 = R.id.accessibility_custom_action_17;
    public static final int accessibility_custom_action_18 = R.id.accessibility_custom_action_18;
    public static final int accessibility_custom_action_19 = R.id.accessibility_custom_action_19;
    /**
     * _2 appears only after the whole _10 to _19 run, because string ordering compares the digit
     * '2' against '1' before looking at any later digit.
     */
    public static final int accessibility_custom_action_2 = R.id.accessibility_custom_action_2;
    public static final int accessibility_custom_action_20 = R.id.accessibility_custom_action_20;
    public static final int accessibility_custom_action_21 = R.id.accessibility_custom_action_21;
    public static final int accessibility_custom_action_22 = R.id.accessibility_custom_action_22;
    public static final int accessibility_custom_action_23 = R.id.accessibility_custom_action_23;
    public static final int accessibility_custom_action_24 = R.id.accessibility_custom_action_24;
    public static final int accessibility_custom_action_25 = R.id.accessibility_custom_action_25;
    public static final int accessibility_custom_action_26 = R.id.accessibility_custom_action_26;
    public static final int accessibility_custom_action_27 = R.id.accessibility_custom_action_27;
    public static final int accessibility_custom_action_28 = R.id.accessibility_custom_action_28;
    public static final int accessibility_custom_action_29 = R.id.accessibility_custom_action_29;
    /**
     * _3 follows _29 for the same reason. Under string comparison, "29" is smaller than "3"
     * because '2' sorts before '3', even though 29 is the larger number.
     */
    public static final int accessibility_custom_action_3 = R.id.accessibility_custom_action_3;
    public static final int accessibility_custom_action_30 = R.id.accessibility_custom_action_30;
    public static final int accessibility_custom_action_31 = R.id.accessibility_custom_action_31;
    public static final int accessibility_custom_action_4 = R.id.accessibility_custom_action_4;
    public static final int accessibility_custom_action_5 = R.id.accessibility_custom_action_5;
    public static final int accessibility_custom_action_6 = R.id.accessibility_custom_action_6;
    public static final int accessibility_custom_action_7 = R.id.accessibility_custom_action_7;
    public static final int accessibility_custom_action_8 = R.id.accessibility_custom_action_8;
    /**
     * _9 closes the series because '9' is the highest first digit used. A new number such as 32
     * would belong between _31 and _4, not after _9.
     */
    public static final int accessibility_custom_action_9 = R.id.accessibility_custom_action_9;
    public static final int action_bar = R.id.action_bar;
    public static final int action_bar_activity_content = R.id.action_bar_activity_content;
    public static final int action_bar_container = R.id.action_bar_container;
    public static final int action_bar_root = R.id.action_bar_root;
    public static final int action_bar_spinner = R.id.action_bar_spinner;
    public static final int action_bar_subtitle = R.id.action_bar_subtitle;
    public static final int action_bar_title = R.id.action_bar_title;
    public static final int action_container = R.id.action_container;
    public static final int action_context_bar = R.id.action_context_bar;
    public static final int action_divider = R.id.action_divider;
    public static final int action_image = R.id.action_image;
    public static final int action_menu_divider = R.id.action_menu_divider;
    public static final int action_menu_presenter = R.id.action_menu_presenter;
    public static final int action_mode_bar = R.id.action_mode_bar;
    public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
    public static final int action_mode_close_button = R.id.action_mode_close_button;
    public static final int action_text = R.id.action_text;
    public static final int actions = R.id.actions;
    public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
    /**
     * adView sorts before add because the uppercase 'V' has a lower character code than the
     * lowercase 'd'.
     */
    public static final int adView = R.id.adView;
    public static final int add = R.id.add;
    public static final int addressEditText = R.id.addressEditText;
    public static final int alertTitle = R.id.alertTitle;
    public static final int aligned = R.id.aligned;
    public static final int all = R.id.all;
    /**
     * The lowercase always is separate from the uppercase ALWAYS near the top. Both point at
     * different R.id members, even though their spelling differs only in case.
     */
    public static final int always = R.id.always;
    public static final int animateToEnd = R.id.animateToEnd;
    public static final int animateToStart = R.id.animateToStart;
    public static final int asConfigured = R.id.asConfigured;
    public static final int async = R.id.async;
    public static final int auto = R.id.auto;
    public static final int autoComplete = R.id.autoComplete;
    public static final int autoCompleteToEnd = R.id.autoCompleteToEnd;
    public static final int autoCompleteToStart = R.id.autoCompleteToStart;
    public static final int back = R.id.back;
    public static final int background = R.id.background;
    public static final int backgroundView = R.id.backgroundView;
    public static final int barrier = R.id.barrier;
    public static final int baseline = R.id.baseline;
    public static final int beginOnFirstDraw = R.id.beginOnFirstDraw;
    public static final int beginning = R.id.beginning;
    public static final int bgImageView = R.id.bgImageView;
    public static final int blocking = R.id.blocking;
    public static final int bottom = R.id.bottom;
    /**
     * Within the bottom group, names with an uppercase letter after "bottom" come before
     * bottom_separator, because uppercase letters sort below the underscore character.
     */
    public static final int bottomButton = R.id.bottomButton;
    public static final int bottomContainer = R.id.bottomContainer;
    public static final int bottomResultItem = R.id.bottomResultItem;
    public static final int bottom_separator = R.id.bottom_separator;
    public static final int bounce = R.id.bounce;
    public static final int browser_actions_header_text = R.id.browser_actions_header_text;
    public static final int browser_actions_menu_item_icon = R.id.browser_actions_menu_item_icon;
    public static final int browser_actions_menu_item_text = R.id.browser_actions_menu_item_text;
    public static final int browser_actions_menu_items = R.id.browser_actions_menu_items;
    public static final int browser_actions_menu_view = R.id.browser_actions_menu_view;
    public static final int btnPDFCancel = R.id.btnPDFCancel;
    public static final int btnPDFGenerate = R.id.btnPDFGenerate;
    public static final int buttonPanel = R.id.buttonPanel;
    public static final int cache_measures = R.id.cache_measures;
    public static final int center = R.id.center;
    public static final int centerCrop = R.id.centerCrop;
    public static final int center_horizontal = R.id.center_horizontal;
    public static final int center_vertical = R.id.center_vertical;
    public static final int chain = R.id.chain;
    public static final int chains = R.id.chains;
    public static final int checkbox = R.id.checkbox;
    public static final int checked = R.id.checked;
    public static final int chronometer = R.id.chronometer;
    public static final int clip_horizontal = R.id.clip_horizontal;
    public static final int clip_vertical = R.id.clip_vertical;
    public static final int collapseActionView = R.id.collapseActionView;
    public static final int container = R.id.container;
    public static final int content = R.id.content;
    public static final int contentPanel = R.id.contentPanel;
    public static final int coordinator = R.id.coordinator;
    public static final int cos = R.id.cos;
    public static final int custom = R.id.custom;
    public static final int customPanel = R.id.customPanel;
    public static final int decelerate = R.id.decelerate;
    public static final int decelerateAndComplete = R.id.decelerateAndComplete;
    public static final int decor_content_parent = R.id.decor_content_parent;
    public static final int default_activity_button = R.id.default_activity_button;
    public static final int delete_item = R.id.delete_item;
    public static final int deltaRelative = R.id.deltaRelative;
    public static final int dependency_ordering = R.id.dependency_ordering;
    public static final int description = R.id.description;
    public static final int descriptionText = R.id.descriptionText;
    public static final int design_bottom_sheet = R.id.design_bottom_sheet;
    public static final int design_menu_item_action_area = R.id.design_menu_item_action_area;
    public static final int design_menu_item_action_area_stub = R.id.design_menu_item_action_area_stub;
    public static final int design_menu_item_text = R.id.design_menu_item_text;
    public static final int design_navigation_view = R.id.design_navigation_view;
    public static final int dialog_button = R.id.dialog_button;
    public static final int dialog_imageview = R.id.dialog_imageview;
    public static final int dimensions = R.id.dimensions;
    public static final int direct = R.id.direct;
    public static final int disableHome = R.id.disableHome;
    public static final int disablePostScroll = R.id.disablePostScroll;
    public static final int disableScroll = R.id.disableScroll;
    /**
     * dob, documentImageView, documentNumber and the following entries each copy a distinct R.id
     * member with the identical name. A typo on either side of the assignment is a compile error,
     * not a silent mismatch.
     */
    public static final int dob = R.id.dob;
    public static final int documentImageView = R.id.documentImageView;
    /**
     * documentNumber and document_number on the next line are two different fields bound to two
     * different R.id members. A caller that picks the wrong spelling still compiles but reads the
     * other value.
     */
    public static final int documentNumber = R.id.documentNumber;
    /**
     * document_number sorts after documentNumber because the underscore has a higher character
     * code than the uppercase 'N'.
     */
    public static final int document_number = R.id.document_number;
    public static final int document_type = R.id.document_type;
    public static final int done = R.id.done;
    public static final int down = R.id.down;
    public static final int dragDown = R.id.dragDown;
    public static final int dragEnd = R.id.dragEnd;
    public static final int dragLeft = R.id.dragLeft;
    public static final int dragRight = R.id.dragRight;
    public static final int dragStart = R.id.dragStart;
    public static final int dragUp = R.id.dragUp;
    public static final int easeIn = R.id.easeIn;
    public static final int easeInOut = R.id.easeInOut;
    public static final int easeOut = R.id.easeOut;
    public static final int editTV = R.id.editTV;
    public static final int edit_query = R.id.edit_query;
    public static final int editableField = R.id.editableField;
    public static final int end = R.id.end;
    public static final int enterAlways = R.id.enterAlways;
    public static final int enterAlwaysCollapsed = R.id.enterAlwaysCollapsed;
    /**
     * The five epoxy_ prefixed fields stay together only because the shared prefix keeps them
     * adjacent in sorted order, not because of any grouping in the code.
     */
    public static final int epoxy_model_group_child_container = R.id.epoxy_model_group_child_container;
    public static final int epoxy_recycler_view_child_initial_size_id = R.id.epoxy_recycler_view_child_initial_size_id;
    public static final int epoxy_saved_view_style = R.id.epoxy_saved_view_style;
    public static final int epoxy_touch_helper_selection_status = R.id.epoxy_touch_helper_selection_status;
    public static final int epoxy_visibility_tracker = R.id.epoxy_visibility_tracker;
    public static final int est_issuing_date = R.id.est_issuing_date;
    public static final int exitUntilCollapsed = R.id.exitUntilCollapsed;
    public static final int expand_activities_button = R.id.expand_activities_button;
    public static final int expanded_menu = R.id.expanded_menu;
    public static final int expiration_date = R.id.expiration_date;
    /**
     * The fab group runs from fab to fab_label. The bare name sorts first as the shortest prefix,
     * the camel-case names follow in the order of their uppercase letters, and fab_label comes
     * last because of its underscore.
     */
    public static final int fab = R.id.fab;
    public static final int fabCancel = R.id.fabCancel;
    public static final int fabMenu = R.id.fabMenu;
    public static final int fabNew = R.id.fabNew;
    public static final int fabOtherSide = R.id.fabOtherSide;
    public static final int fabSave = R.id.fabSave;
    public static final int fabShare = R.id.fabShare;
    /**
     * fab_label sorts after fabShare because the underscore has a higher code than the uppercase
     * 'S'.
     */
    public static final int fab_label = R.id.fab_label;
    public static final int fill = R.id.fill;
    public static final int fill_horizontal = R.id.fill_horizontal;
    public static final int fill_vertical = R.id.fill_vertical;
    public static final int filled = R.id.filled;
    public static final int fitCenter = R.id.fitCenter;
    public static final int fitXY = R.id.fitXY;
    public static final int fixed = R.id.fixed;
    public static final int flip = R.id.flip;
    public static final int forever = R.id.forever;
    public static final int fragment_container_view_tag = R.id.fragment_container_view_tag;
    public static final int fragment_placeholder = R.id.fragment_placeholder;
    public static final int full_name = R.id.full_name;
    public static final int ghost_view = R.id.ghost_view;
    public static final int given_names = R.id.given_names;
    public static final int goProBtn = R.id.goProBtn;
    public static final int gone = R.id.gone;
    public static final int graph = R.id.graph;
    public static final int graph_wrap = R.id.graph_wrap;
    public static final int group_divider = R.id.group_divider;
    public static final int grouping = R.id.grouping;
    public static final int groups = R.id.groups;
    /**
     * historyEmptyTxt and historyRecyclerView come before history_item_holder and
     * history_item_image because their uppercase letters sort below the underscore.
     */
    public static final int historyEmptyTxt = R.id.historyEmptyTxt;
    public static final int historyRecyclerView = R.id.historyRecyclerView;
    public static final int history_item_holder = R.id.history_item_holder;
    public static final int history_item_image = R.id.history_item_image;
    public static final int home = R.id.home;
    public static final int homeAsUp = R.id.homeAsUp;
    public static final int honorRequest = R.id.honorRequest;
    public static final int icon = R.id.icon;
    public static final int icon_group = R.id.icon_group;
    public static final int ifRoom = R.id.ifRoom;
    public static final int ignore = R.id.ignore;
    public static final int ignoreRequest = R.id.ignoreRequest;
    public static final int image = R.id.image;
    public static final int images = R.id.images;
    public static final int img_left = R.id.img_left;
    public static final int img_passport = R.id.img_passport;
    public static final int img_portrait = R.id.img_portrait;
    public static final int img_right = R.id.img_right;
    public static final int indicator_container = R.id.indicator_container;
    public static final int info = R.id.info;
    public static final int invisible = R.id.invisible;
    public static final int issuing_country = R.id.issuing_country;
    public static final int italic = R.id.italic;
    public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
    public static final int jumpToEnd = R.id.jumpToEnd;
    public static final int jumpToStart = R.id.jumpToStart;
    public static final int labeled = R.id.labeled;
    public static final int largeLabel = R.id.largeLabel;
    public static final int layout = R.id.layout;
    public static final int left = R.id.left;
    public static final int leftTextView = R.id.leftTextView;
    public static final int line1 = R.id.line1;
    public static final int line3 = R.id.line3;
    public static final int linear = R.id.linear;
    public static final int listMode = R.id.listMode;
    public static final int list_item = R.id.list_item;
    public static final int main = R.id.main;
    public static final int marquee = R.id.marquee;
    public static final int masked = R.id.masked;
    public static final int message = R.id.message;
    public static final int middle = R.id.middle;
    public static final int middleResultItem = R.id.middleResultItem;
    public static final int mini = R.id.mini;
    public static final int motion_base = R.id.motion_base;
    /**
     * The four mrz_ prefixed fields sort by their suffixes, so flash, overlay, scroll_content and
     * scroll_view follow each other. mtrl_ comes next because 't' sorts after 'r'.
     */
    public static final int mrz_flash = R.id.mrz_flash;
    public static final int mrz_overlay = R.id.mrz_overlay;
    public static final int mrz_scroll_content = R.id.mrz_scroll_content;
    public static final int mrz_scroll_view = R.id.mrz_scroll_view;
    public static final int mtrl_child_content_container = R.id.mtrl_child_content_container;
    public static final int mtrl_internal_children_alpha_tag = R.id.mtrl_internal_children_alpha_tag;
    public static final int multiply = R.id.multiply;
    public static final int nationality = R.id.nationality;
    public static final int navigation_header_container = R.id.navigation_header_container;
    public static final int never = R.id.never;
    public static final int next = R.id.next;
    public static final int nfc_text_view = R.id.nfc_text_view;
    public static final int noImageTextView = R.id.noImageTextView;
    public static final int none = R.id.none;
    public static final int normal = R.id.normal;
    public static final int notification_background = R.id.notification_background;
    public static final int notification_main_column = R.id.notification_main_column;
    public static final int notification_main_column_container = R.id.notification_main_column_container;
    public static final int off = R.id.off;
    public static final int on = R.id.on;
    public static final int optional_values = R.id.optional_values;
    public static final int outline = R.id.outline;
    public static final int packed = R.id.packed;
    public static final int padding = R.id.padding;
    public static final int parallax = R.id.parallax;
    /**
     * parent comes first among the parent entries as the bare prefix. After it come parentPanel
     * and parentRelative, with uppercase letters, and then parent_matrix and parent_root_view,
     * with underscores.
     */
    public static final int parent = R.id.parent;
    public static final int parentPanel = R.id.parentPanel;
    public static final int parentRelative = R.id.parentRelative;
    public static final int parent_matrix = R.id.parent_matrix;
    public static final int parent_root_view = R.id.parent_root_view;
    public static final int passTextView = R.id.passTextView;
    public static final int pass_image = R.id.pass_image;
    public static final int path = R.id.path;
    public static final int pathRelative = R.id.pathRelative;
    public static final int pdf_buttons = R.id.pdf_buttons;
    public static final int percent = R.id.percent;
    public static final int pin = R.id.pin;
    /**
     * portraitRLayout and portraitTextView sort ahead of portrait_and_fields because 'R' and 'T'
     * both have lower codes than the underscore.
     */
    public static final int portraitRLayout = R.id.portraitRLayout;
    public static final int portraitTextView = R.id.portraitTextView;
    public static final int portrait_and_fields = R.id.portrait_and_fields;
    public static final int position = R.id.position;
    public static final int postLayout = R.id.postLayout;
    public static final int progressBar = R.id.progressBar;
    public static final int progress_circular = R.id.progress_circular;
    public static final int progress_horizontal = R.id.progress_horizontal;
    public static final int radio = R.id.radio;
    public static final int rateUsBtn = R.id.rateUsBtn;
    public static final int ratio = R.id.ratio;
    public static final int rectangles = R.id.rectangles;
    public static final int resultEpoxyRecycler = R.id.resultEpoxyRecycler;
    public static final int result_header_image = R.id.result_header_image;
    public static final int result_header_text = R.id.result_header_text;
    public static final int reverseSawtooth = R.id.reverseSawtooth;
    public static final int right = R.id.right;
    public static final int rightTextView = R.id.rightTextView;
    public static final int right_icon = R.id.right_icon;
    public static final int right_side = R.id.right_side;
    public static final int rootView = R.id.rootView;
    public static final int rowBG = R.id.rowBG;
    public static final int same_level = R.id.same_level;
    public static final int save_image_matrix = R.id.save_image_matrix;
    public static final int save_non_transition_alpha = R.id.save_non_transition_alpha;
    public static final int save_scale_type = R.id.save_scale_type;
    public static final int sawtooth = R.id.sawtooth;
    /**
     * scannerFragment sorts before screen because 'a' comes before 'r' at the second differing
     * position. screen then precedes screenShotImg as its shorter prefix.
     */
    public static final int scannerFragment = R.id.scannerFragment;
    public static final int screen = R.id.screen;
    public static final int screenShotImg = R.id.screenShotImg;
    public static final int scroll = R.id.scroll;
    public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
    public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
    /**
     * scrollView comes before scrollable because the uppercase 'V' has a lower code than the
     * lowercase 'a'. A plain case-insensitive sort would reverse these two.
     */
    public static final int scrollView = R.id.scrollView;
    public static final int scrollable = R.id.scrollable;
    public static final int sdkVersionTxtView = R.id.sdkVersionTxtView;
    public static final int search_badge = R.id.search_badge;
    public static final int search_bar = R.id.search_bar;
    public static final int search_button = R.id.search_button;
    public static final int search_close_btn = R.id.search_close_btn;
    public static final int search_edit_frame = R.id.search_edit_frame;
    public static final int search_go_btn = R.id.search_go_btn;
    public static final int search_mag_icon = R.id.search_mag_icon;
    public static final int search_plate = R.id.search_plate;
    public static final int search_src_text = R.id.search_src_text;
    public static final int search_voice_btn = R.id.search_voice_btn;
    public static final int select_dialog_listview = R.id.select_dialog_listview;
    public static final int selected = R.id.selected;
    public static final int send = R.id.send;
    public static final int sendToServerRecycler = R.id.sendToServerRecycler;
    public static final int serverResultRecycler = R.id.serverResultRecycler;
    public static final int settings_item = R.id.settings_item;
    public static final int sex = R.id.sex;
    public static final int share_item = R.id.share_item;
    public static final int shortcut = R.id.shortcut;
    public static final int showCustom = R.id.showCustom;
    public static final int showHome = R.id.showHome;
    public static final int showTitle = R.id.showTitle;
    public static final int sin = R.id.sin;
    public static final int skip = R.id.skip;
    public static final int smallLabel = R.id.smallLabel;
    public static final int snackbar_action = R.id.snackbar_action;
    public static final int snackbar_text = R.id.snackbar_text;
    public static final int snap = R.id.snap;
    public static final int snapMargins = R.id.snapMargins;
    public static final int spacer = R.id.spacer;
    public static final int spline = R.id.spline;
    public static final int split_action_bar = R.id.split_action_bar;
    public static final int spread = R.id.spread;
    public static final int spread_inside = R.id.spread_inside;
    public static final int square = R.id.square;
    public static final int src_atop = R.id.src_atop;
    public static final int src_in = R.id.src_in;
    public static final int src_over = R.id.src_over;
    public static final int standard = R.id.standard;
    public static final int start = R.id.start;
    public static final int startHorizontal = R.id.startHorizontal;
    public static final int startVertical = R.id.startVertical;
    public static final int staticLayout = R.id.staticLayout;
    public static final int staticPostLayout = R.id.staticPostLayout;
    public static final int stop = R.id.stop;
    public static final int stretch = R.id.stretch;
    public static final int submenuarrow = R.id.submenuarrow;
    public static final int submit_area = R.id.submit_area;
    public static final int surname = R.id.surname;
    public static final int swipe_delete = R.id.swipe_delete;
    public static final int swipe_qr = R.id.swipe_qr;
    public static final int swipe_share = R.id.swipe_share;
    public static final int tabMode = R.id.tabMode;
    public static final int tag_accessibility_actions = R.id.tag_accessibility_actions;
    public static final int tag_accessibility_clickable_spans = R.id.tag_accessibility_clickable_spans;
    public static final int tag_accessibility_heading = R.id.tag_accessibility_heading;
    public static final int tag_accessibility_pane_title = R.id.tag_accessibility_pane_title;
    public static final int tag_screen_reader_focusable = R.id.tag_screen_reader_focusable;
    public static final int tag_transition_group = R.id.tag_transition_group;
    public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;
    public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;
    /**
     * text is a prefix of text2, so it sorts first, and text2 follows because the digit '2' sorts
     * below every letter.
     */
    public static final int text = R.id.text;
    public static final int text2 = R.id.text2;
    public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
    public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;
    /**
     * textStart comes before text_input_password_toggle, which comes before textinput_counter. The
     * order is 'S', then underscore, then 'i', by character code.
     */
    public static final int textStart = R.id.textStart;
    public static final int text_input_password_toggle = R.id.text_input_password_toggle;
    public static final int textinput_counter = R.id.textinput_counter;
    public static final int textinput_error = R.id.textinput_error;
    public static final int textinput_helper_text = R.id.textinput_helper_text;
    /**
     * time, title, titleDividerNoCustom and title_template show the same rule: the shorter prefix
     * first, then the uppercase continuation, then the underscore one.
     */
    public static final int time = R.id.time;
    public static final int title = R.id.title;
    public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;
    public static final int title_template = R.id.title_template;
    public static final int toggle = R.id.toggle;
    public static final int toolbar = R.id.toolbar;
    public static final int top = R.id.top;
    public static final int topPanel = R.id.topPanel;
    public static final int topResultItem = R.id.topResultItem;
    public static final int touch_outside = R.id.touch_outside;
    public static final int transitionToEnd = R.id.transitionToEnd;
    public static final int transitionToStart = R.id.transitionToStart;
    /**
     * The transition_ entries follow transitionToEnd and transitionToStart because uppercase 'T'
     * sorts below the underscore.
     */
    public static final int transition_current_scene = R.id.transition_current_scene;
    public static final int transition_layout_save = R.id.transition_layout_save;
    public static final int transition_position = R.id.transition_position;
    public static final int transition_scene_layoutid_cache = R.id.transition_scene_layoutid_cache;
    public static final int transition_transform = R.id.transition_transform;
    public static final int triangle = R.id.triangle;
    public static final int tutorialText = R.id.tutorialText;
    public static final int tutorialTitle = R.id.tutorialTitle;
    public static final int unchecked = R.id.unchecked;
    public static final int uniform = R.id.uniform;
    public static final int unlabeled = R.id.unlabeled;
    public static final int up = R.id.up;
    public static final int useLogo = R.id.useLogo;
    public static final int versionTxtView = R.id.versionTxtView;
    public static final int view_model_state_saving_id = R.id.view_model_state_saving_id;
    public static final int view_offset_helper = R.id.view_offset_helper;
    public static final int view_pager = R.id.view_pager;
    public static final int visible = R.id.visible;
    public static final int visible_removing_fragment_view_tag = R.id.visible_removing_fragment_view_tag;
    public static final int visitWebBtn = R.id.visitWebBtn;
    public static final int webView = R.id.webView;
    public static final int withText = R.id.withText;
    public static final int wrap = R.id.wrap;
    public static final int wrap_content = R.id.wrap_content;
    /**
     * The eleven zxing_ prefixed fields run from here to the end of the class. They copy R.id
     * members exactly like the rest, so they need no different handling when adding or removing
     * entries.
     */
    public static final int zxing_back_button = R.id.zxing_back_button;
    public static final int zxing_barcode_scanner = R.id.zxing_barcode_scanner;
    public static final int zxing_barcode_surface = R.id.zxing_barcode_surface;
    public static final int zxing_camera_error = R.id.zxing_camera_error;
    public static final int zxing_decode = R.id.zxing_decode;
    public static final int zxing_decode_failed = R.id.zxing_decode_failed;
    public static final int zxing_decode_succeeded = R.id.zxing_decode_succeeded;
    public static final int zxing_possible_result_points = R.id.zxing_possible_result_points;
    /**
     * The field name matches the R.id member character for character. Changing the spelling on
     * only one side of the assignment, or only here, breaks compilation or breaks callers that use
     * the current name.
     */
    public static final int zxing_prewiew_size_ready = R.id.zxing_prewiew_size_ready;
    public static final int zxing_status_view = R.id.zxing_status_view;
    /**
     * zxing_viewfinder_view is the last field, because 'z' is the highest leading character used.
     * Any new name that sorts higher by character code goes below this line.
     */
    public static final int zxing_viewfinder_view = R.id.zxing_viewfinder_view;

}
