/*
 * Maps the app's user-facing texts to Android string resource ids. Each abstract method returns an
 * id, and getString turns an id into text through the stored Context. The app registers one
 * subclass through instance(StringSettings), and the first non-null object stays for the process.
 * instance() returns null until then, so the subclass must be registered before any strings are
 * read.
 */
package kr.ixtevio.lib.zoneplayer.service.settings;

import android.content.Context;

public abstract class StringSettings {
    protected final Context context;
    private static StringSettings INSTANCE = null;
    public static synchronized StringSettings instance() {
        return INSTANCE;
    }
    public static synchronized StringSettings instance(StringSettings campusString) {
        if (INSTANCE == null)
            INSTANCE = campusString;
        return INSTANCE;
    }

    /**
     * The id is resolved through the Context given to the constructor, so the text follows that
     * context's resources and locale. An id with no matching string resource makes the platform
     * throw Resources.NotFoundException.
     */
    public String getString(int resId) {
        return context.getString(resId);
    }

    public StringSettings(Context context) {
        this.context = context;
    }

    /**
     * Even identifiers such as the notification channel id and the app scheme are returned as
     * resource ids, so pass them through getString to get the text.
     */
    public abstract int app_notification_channel_id();
    public abstract int app_scheme();
    public abstract int retry();
    public abstract int cancel();
    public abstract int update();
    public abstract int close();
    public abstract int finish();
    public abstract int ok();
    public abstract int network_error();
    public abstract int message_permission_overlay();
    public abstract int message_no_network();
    public abstract int message_logout_alert();

    public abstract int dialog_exist_active_download();
    public abstract int dialog_confirm_delete();
    public abstract int dialog_unusable_space();
    public abstract int dialog_confirm_delete_download();
    public abstract int dialog_permission_need();
    public abstract int dialog_title_common();
    public abstract int dialog_update_need();
    public abstract int dialog_message_error_finish();
    public abstract int dialog_message_no_ext_sd();
    public abstract int dialog_message_update_yes_no();
    public abstract int dialog_message_network_warning();
    public abstract int dialog_message_network_warning2();
    public abstract int dialog_message_network_warning3();
    public abstract int dialog_message_no_download();
    public abstract int dialog_message_download_cancel();
    public abstract int dialog_message_cancel_all();
    public abstract int dialog_message_cancel_item();
    public abstract int dialog_message_delete_item();
    public abstract int dialog_title_finish_yes_no();
    public abstract int dialog_message_no_content();
    public abstract int dialog_message_invalid_cert_term();
    public abstract int dialog_media_mount_error();
    public abstract int dialog_message_go_folder();


    /**
     * Host String of Get Parameters
     */
    public abstract int host_download_working();
    /**
     * These host entries also return resource ids; getString yields the host text to compare
     * against.
     */
    public abstract int host_receive_fb_id();
    public abstract int host_fb_login_result();
    public abstract int host_receive_google_id();
    public abstract int host_google_login_result();
}
