/*
 * Takes the FB login result link, forwards it to this app's own receive-id link, and then closes.
 * The link's host must equal host_fb_login_result, or nothing is forwarded. A non-blank url query
 * parameter takes precedence and is sent as the "url" extra. Otherwise the id goes as the "fb_id"
 * extra, so the receiver gets exactly one of the two.
 */
package kr.ixtevio.lib.zoneplayer.service.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URISyntaxException;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.service.settings.StringSettings;

public class FBLoginResultActivity extends AppCompatActivity {

    public static final String KEY_FB_ID = "fb_id";
    public static final String KEY_FB_ID_2 = "fb_Id";
    public static final String KEY_FB_URL = "url";
    Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringSettings settings = StringSettings.instance();
        Intent intent = getIntent();

        if(intent != null && intent.getData() != null) {
            //URL 로 로그인요청 흐름이  있음
            if (StringUtil.equals(intent.getData().getHost(), getString(settings.host_fb_login_result()))) {
                String fbId = intent.getData().getQueryParameter(KEY_FB_ID);
                String fbUrl = intent.getData().getQueryParameter(KEY_FB_URL);

                if (StringUtil.isBlank(fbId)) {
                    // The id is accepted under either key spelling, and fb_id wins when both are
                    // present. It may still be null or blank when forwarded.
                    fbId = intent.getData().getQueryParameter(KEY_FB_ID_2);
                }

                if (StringUtil.isNotBlank(fbUrl)) {
                    startMainActivityUrl(fbUrl);
                } else {
                    startMainActivity(fbId);
                }
            }
        }

        // Runs in every case, including a missing link or another host, so this screen never stays
        // open.
        finish();
    }

    private void startMainActivity(String fbID) {
        StringSettings settings = StringSettings.instance();

        finish();

        Uri uri = Uri.parse(getString(settings.app_scheme())+"://"+getString(settings.host_receive_fb_id()));
        try {
            Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // CLEAR_TOP closes any activities above an existing receiving activity in this task
            // before the link is delivered.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(KEY_FB_ID, fbID);
            // setPackage limits resolution to this app, so another app registered for the same
            // scheme cannot receive the id.
            intent.setPackage(getPackageName());

            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * url 값이 있는 flow
     */
    private void startMainActivityUrl(String fbUrl) {
        StringSettings settings = StringSettings.instance();
        finish();

        Uri uri = Uri.parse(getString(settings.app_scheme())+"://"+getString(settings.host_receive_fb_id()));
        try {
            Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(KEY_FB_URL, fbUrl);
            intent.setPackage(getPackageName());

            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
