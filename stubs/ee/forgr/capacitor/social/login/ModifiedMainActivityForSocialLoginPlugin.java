/* Plain stand-in for the SocialLogin plugin's marker that the main activity forwards results. */
package ee.forgr.capacitor.social.login;

public interface ModifiedMainActivityForSocialLoginPlugin {
    void IHaveModifiedTheMainActivityForTheUseWithSocialLoginPlugin();
}
