package com.lanveria.godsdk.core;

public final class R {
    public static final class anim {
        public static final int lanrevan_loading=0x7f040000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int bluep_btnbg=0x7f020000;
        public static final int bluep_btnbg_hl=0x7f020001;
        public static final int bluep_btnbg_selector=0x7f020002;
        public static final int bluep_icon_happy_tip=0x7f020003;
        public static final int bluep_icon_one_calltip=0x7f020004;
        public static final int bluep_icon_true_tip=0x7f020005;
        public static final int bluep_input_bg=0x7f020006;
        public static final int bluep_logo_12call=0x7f020007;
        public static final int bluep_logo_bluecoins=0x7f020008;
        public static final int bluep_logo_happy=0x7f020009;
        public static final int bluep_logo_hope=0x7f02000a;
        public static final int bluep_logo_indomog=0x7f02000b;
        public static final int bluep_logo_line=0x7f02000c;
        public static final int bluep_logo_mobifone=0x7f02000d;
        public static final int bluep_logo_telenor=0x7f02000e;
        public static final int bluep_logo_telkomsel=0x7f02000f;
        public static final int bluep_logo_truemoney=0x7f020010;
        public static final int bluep_logo_unipin=0x7f020011;
        public static final int bluep_logo_viettel=0x7f020012;
        public static final int bluep_logo_vinaphone=0x7f020013;
        public static final int bluep_logo_vtc=0x7f020014;
        public static final int bluep_offline_background=0x7f020015;
        public static final int bluep_payarrow=0x7f020016;
        public static final int bluep_paylist_arrow_high=0x7f020017;
        public static final int bluep_paylist_arrow_normal=0x7f020018;
        public static final int bluep_paylist_arrow_selector=0x7f020019;
        public static final int bluep_paylist_bg=0x7f02001a;
        public static final int lanrevan_loading=0x7f02001b;
        public static final int lanrevan_logo=0x7f02001c;
        public static final int lanrevan_refresh=0x7f02001d;
        public static final int lanrevan_refresh_down=0x7f02001e;
    }
    public static final class id {
        public static final int Bluep_payCardNoTip=0x7f050015;
        public static final int Bluep_payList=0x7f05002f;
        public static final int Bluep_paySerialNoEdit=0x7f05001d;
        public static final int Bluep_paySerialNoTip=0x7f05001c;
        public static final int Bluep_payTip=0x7f05002e;
        public static final int Bluep_paybyNo=0x7f050031;
        public static final int Bluep_paybyYes=0x7f050030;
        public static final int Wv_ad=0x7f050005;
        public static final int btn_back=0x7f050000;
        public static final int btn_lanrevan_get_opt=0x7f05002a;
        public static final int btn_lanrevan_opt_cancel=0x7f05002c;
        public static final int btn_lanrevan_opt_confirm=0x7f05002d;
        public static final int btn_complete=0x7f050002;
        public static final int btn_dcb_pingcode_timer=0x7f050009;
        public static final int btn_offline_concel=0x7f050039;
        public static final int btn_offline_goto_tips=0x7f05003a;
        public static final int et_Seral_first=0x7f050018;
        public static final int et_Seral_fourth=0x7f05001b;
        public static final int et_Seral_second=0x7f050019;
        public static final int et_Seral_third=0x7f05001a;
        public static final int et_bluep_phone=0x7f050028;
        public static final int et_lanrevan_opt=0x7f050029;
        public static final int et_dcb_phone=0x7f050008;
        public static final int et_dcb_pingcode=0x7f05000a;
        public static final int et_msisdn=0x7f05000b;
        public static final int et_unipin_first_input=0x7f05001f;
        public static final int et_unipin_last_input=0x7f050020;
        public static final int headerLogo=0x7f050012;
        public static final int imageView1=0x7f050006;
        public static final int imageView2=0x7f050007;
        public static final int iv_lanrevan_logo=0x7f050027;
        public static final int linearLayout1=0x7f050014;
        public static final int payByPortrait=0x7f050011;
        public static final int payEdit=0x7f050016;
        public static final int payTip=0x7f050021;
        public static final int paybyNo=0x7f050023;
        public static final int paybyYes=0x7f050022;
        public static final int pb_loading=0x7f05003b;
        public static final int pb_send_code=0x7f05002b;
        public static final int rbtn_atm=0x7f05000e;
        public static final int rbtn_otc=0x7f05000d;
        public static final int rg_pay_channel=0x7f05000c;
        public static final int rl_CardNo_for_unipin=0x7f05001e;
        public static final int rl_serialNo_for_unipin=0x7f050017;
        public static final int scrollView1=0x7f050010;
        public static final int textView1=0x7f050026;
        public static final int textView2=0x7f050036;
        public static final int textView3=0x7f050034;
        public static final int textView4=0x7f050032;
        public static final int tipIv=0x7f050013;
        public static final int tv_error=0x7f050003;
        public static final int tv_loading=0x7f05003c;
        public static final int tv_offline_channel=0x7f050035;
        public static final int tv_offline_paymentcode=0x7f050037;
        public static final int tv_offline_price=0x7f050033;
        public static final int tv_offline_tid=0x7f050038;
        public static final int tv_payment=0x7f050001;
        public static final int tv_tips=0x7f05000f;
        public static final int txtView_desc=0x7f050025;
        public static final int txtView_line=0x7f050024;
        public static final int wb_content=0x7f050004;
    }
    public static final class layout {
        public static final int activity_pay_ui=0x7f030000;
        public static final int bluep_by_ad=0x7f030001;
        public static final int bluep_by_dcb=0x7f030002;
        public static final int bluep_by_offline=0x7f030003;
        public static final int bluep_by_otc_landscape=0x7f030004;
        public static final int bluep_by_otc_landscape_happy=0x7f030005;
        public static final int bluep_by_otc_portrait=0x7f030006;
        public static final int bluep_pay_opt_lanscape=0x7f030007;
        public static final int bluep_pay_opt_portrait=0x7f030008;
        public static final int bluep_pay_otc_portrait_happy=0x7f030009;
        public static final int bluep_smslist=0x7f03000a;
        public static final int bluep_tips_offline=0x7f03000b;
        public static final int lanrevan_logo=0x7f03000c;
        public static final int lanrevan_view_loading=0x7f03000d;
    }
}
