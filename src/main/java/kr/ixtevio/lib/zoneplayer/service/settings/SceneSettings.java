/*
 * Defines the app-specific hooks the scene layer needs: notification dialog layout ids, the push
 * notification icon and target activity, and web browser behaviour. That behaviour covers the user
 * agent, JavaScript interface name, login/logout URL detection and custom layouts, plus permission
 * requests for web file access. One subclass is registered process-wide through
 * instance(SceneSettings); the first non-null object stays, and instance() is null before that.
 * Besides the abstract hooks, it keeps one mutable field, the custom web layout type, which starts
 * at 0.
 */
package kr.ixtevio.lib.zoneplayer.service.settings;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.gun0912.tedpermission.PermissionListener;

import pellabex.android.solah.sys.SolahActivity;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.gui.scene.webview.BaseJavascriptInterface;
import kr.ixtevio.lib.zoneplayer.gui.scene.webview.UserWebLayout;

public abstract class SceneSettings {
    protected Context context;
    private static SceneSettings INSTANCE = null;
    public static synchronized SceneSettings instance() {
        return INSTANCE;
    }
    /**
     * A null argument does not register anything. A second subclass passed later is ignored, and
     * the first one is returned.
     */
    public static synchronized SceneSettings instance(SceneSettings sceneSettings) {
        if (INSTANCE == null) {
            INSTANCE = sceneSettings;
        }
        return INSTANCE;
    }

    /**
     * This field is package-private and not synchronized. Its default of 0 matches the default
     * layoutType described for createUserWebLayout.
     */
    int mCustomWebLayoutType = 0;

    /**
     * This changes state on the shared singleton, so every caller of instance() sees the new type.
     */
    public void setCustomWebLayoutType(int layoutType) {
        this.mCustomWebLayoutType = layoutType;
    }

    public int getCustomWebLayoutType() {
        return mCustomWebLayoutType;
    }

    /**
     * Unlike the other settings classes, context is not final here, so subclasses may reassign it.
     */
    public SceneSettings(Context context) {
        this.context = context;
    }

    // Return Default setting is 'R.id.item_touch_helper_previous_elevation'
    public int getItemTouchHelperPreviousElevation()
    {
        // The id comes from this library's own R, so the default works without the app defining
        // that id.
        return R.id.item_touch_helper_previous_elevation;
    }

    /**
     * Define LoginoutUrlType Enum Value if has login/logout Action on WebBrowser
     * @param urlString
     */
    public abstract LoginoutUrlType getWebLoginUrlType(String urlString);

    public abstract int getDialogNotificationLayoutId();
    public abstract int getDialogNotificationBodyId();
    public abstract int getDialogNotificationTitleId();
    public abstract int getDialogNotificationBtnOkId();
    public abstract int getDialogNotificationLayoutDialogId();

    // this Value is referred by FireBaseMessagingService
    public abstract int getFireBaseMessagingServiceNotificationSmallIconId();

    public abstract Class<?> getFireBaseMessagingServiceMainActivity();

    public abstract String getDialogMessageWaiting();

    public abstract String getAppName();

    public abstract String getPlayStoreUrl(Context context);

    public abstract void openSettingsFragment(final SolahActivity activity);
    /**
     * Both Facebook login overloads do nothing unless a subclass overrides them.
     */
    public void openFacebookLogin(Context context, String url) {

    }
    public void openFacebookLogin(Context context) {

    }

    public abstract void openGuide2Activity(final Context context);

    public abstract void webExecute(int actionType, String url, final SolahActivity activity, final BaseJavascriptInterface.OnInterface onInterface);

    public abstract String getJavascriptInterfaceName(final Context context);

    /**
     * Customizing User's Web Browser Layout
     * @param activity
     * @param layoutType : default Layout Type -> '0' if not defined
     * @param container
     */
    public abstract UserWebLayout createUserWebLayout(SolahActivity activity, int layoutType, ViewGroup container);

    public boolean getCookieData(Context context) {
        return false;
    }

    public abstract String getWebUserAgentString(Context context, WebSettings defaultUserAgentString);

    /**
     * File chooser type for choose Image 'image/*' 'video/*' or '*\/*'
     */
    public String getWebImageChooseFileType() { return "*/*"; }

    public abstract void onWebWriteExternalStoragePermission(SolahActivity activity, PermissionListener permissionListener);
    public abstract void onWebShowFileChooserPermission(SolahActivity activity, PermissionListener permissionListener);

    public String getWebOpenFileType() {
        return "*/*";
    }

    /**
     * getValue gives the integer code: NONE is 0, LOGIN is 1 and LOGOUT is 2. Callers that store
     * or compare the int rely on these numbers staying fixed.
     */
    public enum  LoginoutUrlType {
        // if no login/logout Action, Value is 0. else set 1 / 2
        NONE(0), LOGIN(1), LOGOUT(2);
        
        private final int value;
        LoginoutUrlType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }
}
