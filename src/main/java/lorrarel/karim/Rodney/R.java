package lorrarel.karim.Rodney;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bar_android=0x7f020000;
        public static final int header=0x7f020001;
        public static final int header2=0x7f020002;
        public static final int ic_action_search=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int logo=0x7f020005;
        public static final int registerbtn=0x7f020006;
        public static final int signup=0x7f020007;
        public static final int skipbtn=0x7f020008;
        public static final int upbar=0x7f020009;
    }
    public static final class id {
        public static final int ImageView02=0x7f070001;
        public static final int editText1=0x7f070002;
        public static final int editText2=0x7f070003;
        public static final int imageButton1=0x7f070007;
        public static final int imageButton2=0x7f070008;
        public static final int imageView1=0x7f070009;
        public static final int menu_settings=0x7f07000a;
        public static final int radio0=0x7f070005;
        public static final int radio1=0x7f070006;
        public static final int radioGroup1=0x7f070004;
        public static final int webView1=0x7f070000;
    }
    public static final class layout {
        public static final int activity_gil_main=0x7f030000;
        public static final int signuplayout=0x7f030001;
        public static final int splash_screen_layout=0x7f030002;
    }
    public static final class menu {
        public static final int activity_gil_main=0x7f060000;
    }
    public static final class string {
        public static final int already_registered=0x7f040004;
        public static final int app_name=0x7f040000;
        public static final int gcm_deleted=0x7f04000a;
        public static final int gcm_error=0x7f040008;
        public static final int gcm_message=0x7f040007;
        public static final int gcm_recoverable_error=0x7f040009;
        public static final int gcm_registered=0x7f040005;
        public static final int gcm_unregistered=0x7f040006;
        public static final int hello_world=0x7f040001;
        public static final int menu_settings=0x7f040002;
        public static final int options_clear=0x7f040012;
        public static final int options_exit=0x7f040013;
        public static final int options_register=0x7f040010;
        public static final int options_unregister=0x7f040011;
        public static final int server_register_error=0x7f04000e;
        public static final int server_registered=0x7f04000c;
        public static final int server_registering=0x7f04000b;
        public static final int server_unregister_error=0x7f04000f;
        public static final int server_unregistered=0x7f04000d;
        public static final int sign_up_Doctor=0x7f040016;
        public static final int sign_up_Patient=0x7f040017;
        public static final int sign_up_email=0x7f040015;
        public static final int sign_up_name=0x7f040014;
        public static final int title_activity_gil_main=0x7f040003;
    }
    public static final class style {
        public static final int AppTheme=0x7f050000;
    }
}
