/*
 * Plain stand-in for the SocialLogin plugin (a sign-in service, not rebuilt here): it keeps the
 * Google sign-in result that the activity hands it.
 */
package ee.forgr.capacitor.social.login;

import android.content.Intent;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "SocialLogin")
public class SocialLoginPlugin extends Plugin {

    private int requestCode;
    private Intent data;

    public void handleGoogleLoginIntent(int requestCode, Intent data) {
        this.requestCode = requestCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Intent getData() {
        return data;
    }
}
