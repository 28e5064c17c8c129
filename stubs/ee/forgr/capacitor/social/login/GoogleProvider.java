/* Plain stand-in for the SocialLogin plugin's Google sign-in provider: its request-code range. */
package ee.forgr.capacitor.social.login;

public class GoogleProvider {
    public static final int REQUEST_AUTHORIZE_GOOGLE_MIN = 9000;
    public static final int REQUEST_AUTHORIZE_GOOGLE_MAX = 9100;
}
