/*
 * Maps each text key that StringSettings asks for to this app's string resource of the same name,
 * so the texts themselves live in strings.xml and can be translated there. Every override returns
 * an int resource id rather than the resolved text, and the caller turns that id into a string
 * through a Context. Because each id comes from the generated R class, deleting a key from
 * strings.xml breaks the build here instead of failing at run time.
 */
package kr.obdafen.main.player.zoneplayer.settings;

import android.content.Context;

import kr.obdafen.main.player.R;
import kr.ixtevio.lib.zoneplayer.service.settings.StringSettings;

public class CustomStringSettings extends StringSettings {

    public CustomStringSettings(Context context) {
        // The context is only handed to the base class; the overrides here do not use it, since
        // they return ids only.
        super(context);
    }

    /*******************************************************************************************************************
     * init StringSettings (strings.xml)
     ******************************************************************************************************************/
    @Override
    public int app_scheme() {
        // Each method name matches its resource name exactly, so adding a key to the base class
        // means adding a same-named string and an override here.
        return R.string.app_scheme;
    }

    @Override
    public int app_notification_channel_id() {
        return R.string.app_notification_channel_id;
    }

    @Override
    public int host_receive_fb_id() {
        return R.string.host_receive_fb_id;
    }

    @Override
    public int host_fb_login_result() {
        return R.string.host_fb_login_result;
    }

    @Override
    public int host_google_login_result() {
        return R.string.host_google_login_result;
    }

    @Override
    public int host_receive_google_id() {
        return R.string.host_receive_google_id;
    }

    @Override
    public int message_logout_alert() {
        return R.string.message_logout_alert;
    }

    @Override
    public int message_no_network() {
        return R.string.message_no_network;
    }

    @Override
    public int host_download_working() {
        return R.string.host_download_working;
    }

    @Override
    public int dialog_confirm_delete() {
        return R.string.dialog_confirm_delete;
    }

    @Override
    public int dialog_confirm_delete_download() {
        return R.string.dialog_confirm_delete_download;
    }

    @Override
    public int finish() {
        return R.string.finish;
    }

    @Override
    public int close() {
        return R.string.close;
    }

    @Override
    public int retry() {
        return R.string.retry;
    }

    @Override
    public int update() {
        return R.string.update;
    }

    @Override
    public int ok() {
        return R.string.ok;
    }

    @Override
    public int cancel() {
        return R.string.cancel;
    }

    @Override
    public int dialog_update_need() {
        return R.string.dialog_update_need;
    }

    @Override
    public int dialog_message_update_yes_no() {
        return R.string.dialog_message_update_yes_no;
    }

    @Override
    public int dialog_title_common() {
        // CustomCourseSettings resolves the same resource for its delete-dialog title, so a change
        // here affects both places.
        return R.string.dialog_title_common;
    }

    @Override
    public int dialog_message_delete_item() {
        // CustomCourseSettings formats this same resource with its item noun, so the string must
        // keep one format placeholder.
        return R.string.dialog_message_delete_item;
    }

    @Override
    public int dialog_message_no_download() {
        return R.string.dialog_message_no_download;
    }

    @Override
    public int dialog_message_cancel_item() {
        return R.string.dialog_message_cancel_item;
    }

    @Override
    public int dialog_message_cancel_all() {
        return R.string.dialog_message_cancel_all;
    }

    @Override
    public int dialog_message_download_cancel() {
        return R.string.dialog_message_download_cancel;
    }

    @Override
    public int dialog_message_no_content() {
        return R.string.dialog_message_no_content;
    }

    @Override
    public int dialog_title_finish_yes_no() {
        return R.string.dialog_title_finish_yes_no;
    }

    @Override
    public int dialog_message_error_finish() {
        return R.string.dialog_message_error_finish;
    }

    @Override
    public int dialog_permission_need() {
        return R.string.dialog_permission_need;
    }

    @Override
    public int message_permission_overlay() {
        return R.string.message_permission_overlay;
    }

    @Override
    public int dialog_media_mount_error() {
        return R.string.dialog_media_mount_error;
    }

    @Override
    public int dialog_message_go_folder() {
        return R.string.dialog_message_go_folder;
    }

    @Override
    public int dialog_exist_active_download() {
        return R.string.dialog_exist_active_download;
    }

    @Override
    public int dialog_unusable_space() {
        return R.string.dialog_unusable_space;
    }

    @Override
    public int dialog_message_no_ext_sd() {
        return R.string.dialog_message_no_ext_sd;
    }

    @Override
    public int dialog_message_network_warning() {
        return R.string.dialog_message_network_warning;
    }

    @Override
    public int dialog_message_network_warning2() {
        // The numbered network warnings are separate resources; each suffix must match its own
        // string key.
        return R.string.dialog_message_network_warning2;
    }

    @Override
    public int dialog_message_network_warning3() {
        return R.string.dialog_message_network_warning3;
    }

    @Override
    public int dialog_message_invalid_cert_term() {
        return R.string.dialog_message_invalid_cert_term;
    }

    @Override
    public int network_error() {
        // The return value is a resource id and not text, so callers must resolve it before
        // showing it.
        return R.string.network_error;
    }
}
