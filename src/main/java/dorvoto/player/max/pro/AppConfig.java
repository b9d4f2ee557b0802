package dorvoto.player.max.pro;

/**
 * StartActivity reads live_ads and ADS_FB_NATIVE_ID at startup to decide whether to request
 * Facebook native ads and which placement to use.
 */
public class AppConfig {

    // 1- live_ads = true, if only you want live ads other wise live_ads = false
    public static boolean live_ads = true;

    // 2- Facebook ad placement ids
    //  with this id you will get live facebook ads in your app
    public static String ADS_FB_BANNER_ID = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static String ADS_FB_NATIVE_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String ADS_FB_INTER_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";

    // 3- app name
    public static String app_name = "HD Video Player";

    // 4- app link is link to your app in play store
    //  example : "https://play.google.com/store/apps/details?id=" + "<package name>"
    public static String app = "https://play.google.com/store/apps/details?id=dorvoto.player.max.pro";

    // 5- app link is link to your developer account in play store
    public static String app_link = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";

}
