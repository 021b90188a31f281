package com.lanterex.nextgen;

public final class R {
  private R() {}

  public static final class color {
    public static int colorAccent = 2131034163;

    public static int colorBlack = 2131034164;

    public static int colorPrimary = 2131034165;

    public static int colorPrimaryDark = 2131034166;

    public static int colorWhite = 2131034167;

    private color() {}
  }

  public static final class drawable {
    public static int apple_logo = 2131165263;

    public static int circular_border_shape = 2131165272;

    public static int facebook_logo = 2131165311;

    public static int google_logo = 2131165312;

    public static int indicator_dot_active = 2131165321;

    public static int indicator_dot_inactive = 2131165322;

    public static int launchscreen128 = 2131165323;

    public static int purchase_v3_background = 2131165337;

    public static int rounded_cardview = 2131165338;

    public static int rounded_top_backround = 2131165339;

    public static int splash_background = 2131165340;

    public static int splashbackground = 2131165341;

    public static int webview_close_button = 2131165345;

    private drawable() {}
  }

  public static final class id {
    public static int apple_signin_btn = 2131230799;

    public static int button2 = 2131230825;

    public static int doneButton = 2131230880;

    public static int facebook_signin_btn = 2131230899;

    public static int google_signin_btn = 2131230908;

    public static int imageView = 2131230926;

    public static int mainWebView = 2131230945;

    public static int productListView = 2131230979;

    public static int product_desc = 2131230980;

    public static int product_name = 2131230981;

    public static int product_price = 2131230982;

    public static int progressBar = 2131230983;

    public static int progressBar2 = 2131230984;

    public static int progressBar3 = 2131230985;

    public static int purchaseBanner = 2131230989;

    public static int textDescription = 2131231061;

    public static int textTitle = 2131231064;

    public static int textView = 2131231065;

    public static int webviewCloseBtn = 2131231089;

    private id() {}
  }

  public static final class layout {
    public static int fragment_purchase_page = 2131427364;

    public static int loading_indicator = 2131427367;

    public static int main_layout = 2131427368;

    public static int product_view = 2131427384;

    public static int purchase_intent_layout = 2131427385;

    public static int purchase_intent_layout_v2 = 2131427386;

    public static int sign_in_buttton_layout = 2131427390;

    public static int webview_layout = 2131427392;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131492864;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131623964;

    public static int banner = 2131623965;

    public static int cancel = 2131623973;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131623974;

    public static int default_web_client_id = 2131624017;

    public static int done = 2131624018;

    public static int empty = 2131624019;

    public static int facebook_app_id = 2131624020;

    public static int facebook_client_token = 2131624021;

    public static int gcm_defaultSenderId = 2131624025;

    public static int google_api_key = 2131624026;

    public static int google_app_id = 2131624027;

    public static int google_crash_reporting_api_key = 2131624028;

    public static int google_storage_bucket = 2131624029;

    public static int hello_blank_fragment = 2131624030;

    public static int in_app_purchase = 2131624031;

    public static int loading = 2131624032;

    public static int one_tap_client_id = 2131624033;

    public static int product_image = 2131624034;

    public static int project_id = 2131624035;

    public static int purchase = 2131624036;

    public static int redeem_code = 2131624037;

    public static int restore_purchase = 2131624038;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2131689477;

    public static int SlashTheme = 2131689665;

    public static int WebViewTheme = 2131689759;

    private style() {}
  }
}
