/*
 * Takes the Google login result link, forwards it to this app's receive-google-id link, and then
 * closes. Only a link whose host equals host_google_login_result is forwarded. A non-blank url
 * query parameter is sent as the "url" extra. Otherwise the id is sent as "google_id", so exactly
 * one of the two reaches the receiver.
 */
package kr.ixtevio.lib.zoneplayer.service.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URISyntaxException;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.service.settings.StringSettings;

public class GoogleLoginResultActivity extends AppCompatActivity {
    public static final String KEY_GOOGLE_ID = "google_id";
    public static final String KEY_GOOGLE_ID_2 = "google_Id";
    public static final String KEY_GOOGLE_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringSettings settings = StringSettings.instance();

        Intent intent = getIntent();
        if(intent != null && intent.getData() != null) {
            if (StringUtil.equals(intent.getData().getHost(), getString(settings.host_google_login_result()))) {
                String googleId = intent.getData().getQueryParameter(KEY_GOOGLE_ID);
                String url = intent.getData().getQueryParameter(KEY_GOOGLE_URL);

                if (StringUtil.isBlank(googleId)) {
                    // The id is accepted under either key spelling, and google_id wins when both
                    // are given. It may be null or blank when forwarded.
                    googleId = intent.getData().getQueryParameter(KEY_GOOGLE_ID_2);
                }

                if (StringUtil.isNotBlank(url)) {
                    startMainActivityUrl(url);
                } else {
                    startMainActivity(googleId);
                }
            }
        }
        // Closes the screen in every case. startMainActivity does not call finish itself, so the
        // id flow relies on this line.
        finish();
    }

    private void startMainActivity(String googleId) {
        StringSettings settings = StringSettings.instance();

        Uri uri = Uri.parse(getString(settings.app_scheme())+"://"+getString(settings.host_receive_google_id()));
        try {
            Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // CLEAR_TOP closes activities above an existing receiver in this task before
            // delivering the link.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // This literal key and the "url" key below equal the KEY_GOOGLE_ID and KEY_GOOGLE_URL
            // values, so readers can use those constants.
            intent.putExtra("google_id", googleId);
            intent.setPackage(getPackageName());

            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * url 값이 있는 flow
     */
    private void startMainActivityUrl(String url) {
        StringSettings settings = StringSettings.instance();
        finish();

        Uri uri = Uri.parse(getString(settings.app_scheme())+"://"+getString(settings.host_receive_google_id()));
        try {
            Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("url", url);
            intent.setPackage(getPackageName());

            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
