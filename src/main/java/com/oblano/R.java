package com.oblano;

public final class R {

    public static final class attr {
        public static final int simpleAlertDialogStyle = 0x7f010169;
        /**
         * Style for title text
         */
        public static final int sadTitleTextStyle = 0x7f01016a;
        /**
         * Style for message text
         */
        public static final int sadMessageTextStyle = 0x7f01016b;
        /**
         * Style for button text
         */
        public static final int sadButtonTextStyle = 0x7f01016c;
        /**
         * Style for list item text
         */
        public static final int sadListItemTextStyle = 0x7f01016d;
        /**
         * Drawable to use for the list selector state
         */
        public static final int sadListSelectorBackground = 0x7f01016e;
        /**
         * Drawable used for the title bar separator
         */
        public static final int sadTitleSeparatorBackground = 0x7f01016f;
        /**
         * Height of the title bar separator
         */
        public static final int sadTitleSeparatorHeight = 0x7f010170;
        /**
         * Drawable to use for the choices..
         */
        public static final int sadListChoiceIndicatorSingle = 0x7f010171;
        /**
         * Drawable to use for the divider above the buttons
         */
        public static final int sadButtonTopDividerBackground = 0x7f010172;
        /**
         * Drawable to use for the dividers between the buttons
         */
        public static final int sadButtonVerticalDividerBackground = 0x7f010173;
        /**
         * Dialog background when the dialog is fully covering the screen
         */
        public static final int sadBackgroundFull = 0x7f010174;
        /**
         * Dialog background at the top of the screen
         */
        public static final int sadBackgroundTop = 0x7f010175;
        /**
         * Dialog background at the middle of the screen
         */
        public static final int sadBackgroundMiddle = 0x7f010176;
        /**
         * Dialog background at the bottom of the screen
         */
        public static final int sadBackgroundBottom = 0x7f010177;
    }
    public static final class color {
        /**
         * Holo blue color that has really high contrast on a dark or light
         * background
         */
        public static final int sad__holo_blue = 0x7f0d01c9;
        /**
         * Dark theme-only color. This is the detail item divider.
         */
        public static final int sad__holo_dark_divider = 0x7f0d01ca;
        /**
         * Light theme-only color. This is the detail item divider.
         */
        public static final int sad__holo_light_divider = 0x7f0d01cb;
        public static final int sad__white = 0x7f0d01cc;
        public static final int sad__black = 0x7f0d01c8;
    }
    public static final class dimen {
        /**
         * The height of the dialog title
         */
        public static final int sad__dialog_title_height = 0x7f090098;
        /**
         * Height of the title bar separator
         */
        public static final int sad__dialog_title_separator_height = 0x7f090099;
        public static final int sad__simple_list_item_padding_left = 0x7f09009a;
        public static final int sad__simple_list_item_padding_right = 0x7f09009b;
    }
    public static final class drawable {
        public static final int sad__list_focused_holo = 0x7f0200b8;
        public static final int sad__list_longpressed_holo = 0x7f0200b9;
        public static final int sad__list_longpressed_holo_dark = 0x7f0200ba;
        public static final int sad__list_longpressed_holo_light = 0x7f0200bb;
        public static final int sad__list_pressed_holo_dark = 0x7f0200bc;
        public static final int sad__list_pressed_holo_light = 0x7f0200bd;
        public static final int sad__list_pressed_jb_holo = 0x7f0200be;
        public static final int sad__list_selector_background_transition_holo_dark = 0x7f0200bf;
        public static final int sad__list_selector_background_transition_holo_light = 0x7f0200c0;
        public static final int sad__list_selector_background_transition_jb_holo_dark = 0x7f0200c1;
        public static final int sad__list_selector_background_transition_jb_holo_light = 0x7f0200c2;
        public static final int sad__list_selector_disabled_holo_dark = 0x7f0200c3;
        public static final int sad__list_selector_disabled_holo_light = 0x7f0200c4;
        public static final int sad__list_selector_focused_holo_dark = 0x7f0200c5;
        public static final int sad__list_selector_focused_holo_light = 0x7f0200c6;
        public static final int sad__list_selector_holo_dark = 0x7f0200c7;
        public static final int sad__list_selector_holo_light = 0x7f0200c8;
        public static final int sad__list_selector_jb_holo_dark = 0x7f0200c9;
        public static final int sad__list_selector_jb_holo_light = 0x7f0200ca;
        public static final int sad__btn_radio_holo_dark = 0x7f02009a;
        public static final int sad__btn_radio_holo_light = 0x7f02009b;
        public static final int sad__btn_radio_off_disabled_focused_holo_dark = 0x7f02009c;
        public static final int sad__btn_radio_off_disabled_focused_holo_light = 0x7f02009d;
        public static final int sad__btn_radio_off_disabled_holo_dark = 0x7f02009e;
        public static final int sad__btn_radio_off_disabled_holo_light = 0x7f02009f;
        public static final int sad__btn_radio_off_focused_holo_dark = 0x7f0200a0;
        public static final int sad__btn_radio_off_focused_holo_light = 0x7f0200a1;
        public static final int sad__btn_radio_off_holo_dark = 0x7f0200a2;
        public static final int sad__btn_radio_off_holo_light = 0x7f0200a3;
        public static final int sad__btn_radio_off_pressed_holo_dark = 0x7f0200a4;
        public static final int sad__btn_radio_off_pressed_holo_light = 0x7f0200a5;
        public static final int sad__btn_radio_on_disabled_focused_holo_dark = 0x7f0200a6;
        public static final int sad__btn_radio_on_disabled_focused_holo_light = 0x7f0200a7;
        public static final int sad__btn_radio_on_disabled_holo_dark = 0x7f0200a8;
        public static final int sad__btn_radio_on_disabled_holo_light = 0x7f0200a9;
        public static final int sad__btn_radio_on_focused_holo_dark = 0x7f0200aa;
        public static final int sad__btn_radio_on_focused_holo_light = 0x7f0200ab;
        public static final int sad__btn_radio_on_holo_dark = 0x7f0200ac;
        public static final int sad__btn_radio_on_holo_light = 0x7f0200ad;
        public static final int sad__btn_radio_on_pressed_holo_dark = 0x7f0200ae;
        public static final int sad__btn_radio_on_pressed_holo_light = 0x7f0200af;
        public static final int sad__dialog_bottom_holo_dark = 0x7f0200b0;
        public static final int sad__dialog_bottom_holo_light = 0x7f0200b1;
        public static final int sad__dialog_full_holo_dark = 0x7f0200b2;
        public static final int sad__dialog_full_holo_light = 0x7f0200b3;
        public static final int sad__dialog_middle_holo_dark = 0x7f0200b4;
        public static final int sad__dialog_middle_holo_light = 0x7f0200b5;
        public static final int sad__dialog_top_holo_dark = 0x7f0200b6;
        public static final int sad__dialog_top_holo_light = 0x7f0200b7;
    }
    public static final class string {
        public static final int sad__icon_description = 0x7f080056;
    }
    public static final class id {
        /**
         * The icon drawn next to the title
         */
        public static final int icon = 0x7f0f0064;
        public static final int title = 0x7f0f0065;
        public static final int header = 0x7f0f0107;
        public static final int bar_wrapper = 0x7f0f0108;
        public static final int bar = 0x7f0f0109;
        public static final int body = 0x7f0f010a;
        public static final int message = 0x7f0f010b;
        /**
         * The view that will be inserted in the content section
         */
        public static final int view = 0x7f0f010c;
        public static final int list = 0x7f0f010d;
        public static final int fill_parent = 0x7f0f0058;
        public static final int match_parent = 0x7f0f0059;
        public static final int footer = 0x7f0f010f;
        public static final int button_divider_top = 0x7f0f010e;
        public static final int button_negative = 0x7f0f0110;
        public static final int button_negative_label = 0x7f0f0111;
        public static final int button_divider = 0x7f0f0112;
        public static final int button_neutral = 0x7f0f0113;
        public static final int button_neutral_label = 0x7f0f0114;
        public static final int button_divider_neutral = 0x7f0f0115;
        public static final int button_positive = 0x7f0f0116;
        public static final int button_positive_label = 0x7f0f0117;
        public static final int wrap_content = 0x7f0f0026;
    }
    public static final class layout {
        public static final int sad__dialog_simple = 0x7f040048;
        public static final int sad__dialog_simple_footer = 0x7f040049;
        public static final int sad__dialog_view_editor = 0x7f04004a;
    }
    public static final class style {
        public static final int Theme = 0x7f0a0124;
        public static final int Theme_SimpleAlertDialogBase = 0x7f0a0139;
        public static final int Theme_SimpleAlertDialogBase_Light = 0x7f0a013a;
        public static final int Theme_SimpleAlertDialog_Light = 0x7f0a0033;
        public static final int Theme_SimpleAlertDialog = 0x7f0a0032;
        public static final int TextAppearance_SimpleAlertDialog_Widget_Title = 0x7f0a0120;
        public static final int TextAppearance_SimpleAlertDialog_Widget_Message = 0x7f0a011f;
        public static final int TextAppearance_SimpleAlertDialog_Widget_Button = 0x7f0a011d;
        public static final int TextAppearance_SimpleAlertDialog_Widget_ListItem = 0x7f0a011e;
        public static final int TextAppearance_SimpleAlertDialog_Light_Widget_Title = 0x7f0a011b;
        public static final int TextAppearance_SimpleAlertDialog_Light_Widget_Message = 0x7f0a011a;
        public static final int TextAppearance_SimpleAlertDialog_Light_Widget_Button = 0x7f0a0118;
        public static final int TextAppearance_SimpleAlertDialog_Light_Widget_ListItem = 0x7f0a0119;
        public static final int TextAppearance_SimpleAlertDialog = 0x7f0a0115;
        public static final int TextAppearance_SimpleAlertDialog_Light = 0x7f0a0116;
        public static final int TextAppearance_SimpleAlertDialog_Widget = 0x7f0a011c;
        public static final int TextAppearance_SimpleAlertDialog_Light_Widget = 0x7f0a0117;
        public static final int TextAppearance = 0x7f0a00dc;
    }
    public static final class styleable {
        /**
         * Theme attribute that selects the style used by the dialog.
         */
        public static final int[] SimpleAlertDialog = { 0x7f010169 };
        public static final int SimpleAlertDialog_simpleAlertDialogStyle = 0;
        /**
         * Attributes that override the look of the dialog.
         */
        public static final int[] SimpleAlertDialogStyle = { 0x7f01016a, 0x7f01016b, 0x7f01016c, 0x7f01016d, 0x7f01016e, 0x7f01016f, 0x7f010170, 0x7f010171, 0x7f010172, 0x7f010173, 0x7f010174, 0x7f010175, 0x7f010176, 0x7f010177 };
        public static final int SimpleAlertDialogStyle_sadTitleTextStyle = 0;
        public static final int SimpleAlertDialogStyle_sadMessageTextStyle = 1;
        public static final int SimpleAlertDialogStyle_sadButtonTextStyle = 2;
        public static final int SimpleAlertDialogStyle_sadListItemTextStyle = 3;
        public static final int SimpleAlertDialogStyle_sadListSelectorBackground = 4;
        public static final int SimpleAlertDialogStyle_sadTitleSeparatorBackground = 5;
        public static final int SimpleAlertDialogStyle_sadTitleSeparatorHeight = 6;
        public static final int SimpleAlertDialogStyle_sadListChoiceIndicatorSingle = 7;
        public static final int SimpleAlertDialogStyle_sadButtonTopDividerBackground = 8;
        public static final int SimpleAlertDialogStyle_sadButtonVerticalDividerBackground = 9;
        public static final int SimpleAlertDialogStyle_sadBackgroundFull = 10;
        public static final int SimpleAlertDialogStyle_sadBackgroundTop = 11;
        public static final int SimpleAlertDialogStyle_sadBackgroundMiddle = 12;
        public static final int SimpleAlertDialogStyle_sadBackgroundBottom = 13;
    }
}
