package tool.video.hdmaxvideoplayer.SplashExit;

/**
 * Stand-in for the app's string decoder. The hex strings hide the promo server's addresses; they
 * are not decoded here. The address is the promo server stand-in's (promo.PromoServer), taken from
 * the system property "promo.server" (this machine by default), with the hex string as the path.
 */
public class StringDecoder {

    public static String decode(String hex) {
        return System.getProperty("promo.server", "http://127.0.0.1:8080") + "/" + hex;
    }
}
