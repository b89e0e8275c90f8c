package com.lib.quamelia;

public final class R {
    public static final class anim {
        public static final int quamelia_menu_expand_pophidden_anim=0x7f040004;
        public static final int quamelia_menu_expand_popshow_anim=0x7f040005;
    }
    public static final class color {
        public static final int black=0x7f080001;
        public static final int choose_eara_item_press_color=0x7f080002;
        public static final int no_color=0x7f080004;
        public static final int popup_main_background=0x7f080000;
        public static final int white=0x7f080003;
    }
    public static final class drawable {
        public static final int section_toast=0x7f0200a7;
        public static final int quamelia_contact_a_z=0x7f0200ac;
        public static final int quamelia_contact_a_z_click=0x7f0200ad;
        public static final int quamelia_contact_cricle_bg=0x7f0200ae;
        public static final int quamelia_contact_ic_call_in=0x7f0200af;
        public static final int quamelia_contact_ic_call_out=0x7f0200b0;
        public static final int quamelia_menu_expand_choosearea_bg_left=0x7f0200b1;
        public static final int quamelia_menu_expand_choosearea_bg_mid=0x7f0200b2;
        public static final int quamelia_menu_expand_choosebar_down=0x7f0200b3;
        public static final int quamelia_menu_expand_choosebar_line=0x7f0200b4;
        public static final int quamelia_menu_expand_choosebar_press_down=0x7f0200b5;
        public static final int quamelia_menu_expand_choosebar_press_up=0x7f0200b6;
        public static final int quamelia_menu_expand_tab_selector=0x7f0200b7;
        public static final int quamelia_ui_circle=0x7f0200b8;
        public static final int quamelia_webview_arr_left=0x7f0200b9;
        public static final int quamelia_webview_arr_right=0x7f0200ba;
        public static final int quamelia_webview_refresh=0x7f0200bb;
    }
    public static final class id {
        public static final int alphabetButton=0x7f0500d5;
        public static final int contacts_list_view=0x7f0500d3;
        public static final int etSearch=0x7f0500d2;
        public static final int id_home_title_bar=0x7f0500d0;
        public static final int ivGoBack=0x7f050032;
        public static final int ivGoForward=0x7f050033;
        public static final int ivReload=0x7f050036;
        public static final int listView=0x7f0500d8;
        public static final int llSearch=0x7f0500d1;
        public static final int loading_process_dialog_progressBar=0x7f0500d9;
        public static final int name=0x7f0500ca;
        public static final int name_layout=0x7f0500c9;
        public static final int pbBorwsePro=0x7f050034;
        public static final int rCallType=0x7f0500cc;
        public static final int r_name=0x7f0500cd;
        public static final int r_number=0x7f0500ce;
        public static final int r_time=0x7f0500cf;
        public static final int recently_layout=0x7f0500cb;
        public static final int section_toast_layout=0x7f0500d6;
        public static final int section_toast_text=0x7f0500d7;
        public static final int sort_key=0x7f0500c8;
        public static final int sort_key_layout=0x7f0500c7;
        public static final int title=0x7f05002b;
        public static final int title_layout=0x7f0500d4;
        public static final int tvBorwsePro=0x7f050035;
        public static final int tvTip=0x7f050019;
        public static final int tvTitle=0x7f05009c;
        public static final int webView=0x7f0500da;
    }
    public static final class layout {
        public static final int quamelia_contact_item=0x7f030043;
        public static final int quamelia_contact_main=0x7f030044;
        public static final int quamelia_menu_expand_middle_view=0x7f030045;
        public static final int quamelia_menu_expand_toggle_button=0x7f030046;
        public static final int quamelia_ui_tipdialog=0x7f030047;
        public static final int quamelia_webview=0x7f030048;
    }
    public static final class string {
        public static final int app_name=0x7f070006;
        public static final int content=0x7f070008;
        public static final int loading=0x7f070007;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int CustomDialog=0x7f090002;
        public static final int PopupWindowAnimation=0x7f090003;
    }
}
