package com.welvador.gouwuke;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int bg = 2130837504;
        public static final int bg_title_0 = 2130837505;
        public static final int bg_title_1 = 2130837506;
        public static final int blue_rectangle = 2130837528;
        public static final int btn_back = 2130837507;
        public static final int btn_delete = 2130837508;
        public static final int btn_fav = 2130837509;
        public static final int btn_goback = 2130837510;
        public static final int btn_goforward = 2130837511;
        public static final int btn_normal_bg = 2130837531;
        public static final int btn_option = 2130837512;
        public static final int btn_press_bg = 2130837530;
        public static final int btn_refresh = 2130837513;
        public static final int btn_selector_background = 2130837514;
        public static final int btn_stop = 2130837515;
        public static final int green_rectangle = 2130837529;
        public static final int icon = 2130837516;
        public static final int icon_0 = 2130837517;
        public static final int icon_1 = 2130837518;
        public static final int icon_2 = 2130837519;
        public static final int icon_3 = 2130837520;
        public static final int next = 2130837521;
        public static final int ogo = 2130837522;
        public static final int previous = 2130837523;
        public static final int progress = 2130837524;
        public static final int red_rectangle = 2130837527;
        public static final int round_editext = 2130837525;
        public static final int search = 2130837526;
        public static final int tab_normal = 2130837533;
        public static final int tab_select = 2130837532;
    }

    public static final class id {
        public static final int btn_back = 2131099664;
        public static final int btn_clean_text = 2131099654;
        public static final int btn_option = 2131099653;
        public static final int btn_refresh = 2131099668;
        public static final int btn_search = 2131099655;
        public static final int btn_stop = 2131099667;
        public static final int favour = 2131099669;
        public static final int go_back = 2131099665;
        public static final int go_forward = 2131099666;
        public static final int icon_image = 2131099650;
        public static final int icons = 2131099649;
        public static final int layout_horizontal = 2131099659;
        public static final int search_360 = 2131099661;
        public static final int search_amazon = 2131099662;
        public static final int search_dangdang = 2131099663;
        public static final int search_layout = 2131099651;
        public static final int search_taobao = 2131099660;
        public static final int tab1 = 2131099656;
        public static final int tab2 = 2131099657;
        public static final int tab3 = 2131099658;
        public static final int text_search = 2131099652;
        public static final int webView = 2131099648;
    }

    public static final class layout {
        public static final int browser = 2130903040;
        public static final int horizontial_list_item = 2130903041;
        public static final int icon_view = 2130903042;
        public static final int main = 2130903043;
        public static final int search_popup_window = 2130903044;
        public static final int title_browser = 2130903045;
    }

    public static final class string {
        public static final int app_name = 2130968578;
        public static final int hello = 2130968576;
        public static final int search_360 = 2130968580;
        public static final int search_amazon = 2130968581;
        public static final int search_dangdang = 2130968582;
        public static final int search_taobao = 2130968579;
        public static final int tab_shoucang = 2130968577;
    }

    public static final class style {
        public static final int Browser_btn_style = 2131034112;
    }
}
