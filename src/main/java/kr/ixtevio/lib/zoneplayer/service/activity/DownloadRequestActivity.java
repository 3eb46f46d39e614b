/*
 * Handles an incoming link without showing a screen. The link's data string is saved to default
 * shared preferences on a background thread, and then the app's own download-working link is
 * opened on the main thread. getDownloadReq later reads the saved link. Because the task saves
 * first and launches only in onPostExecute, the value is written before the next screen starts.
 */
package kr.ixtevio.lib.zoneplayer.service.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URISyntaxException;

import kr.ixtevio.lib.zoneplayer.service.settings.StringSettings;

public class DownloadRequestActivity extends AppCompatActivity {
    private static final String URL_DOWNLOAD_REQ = "url_download_req";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish only schedules the close, so the task below can still read getIntent and start an
        // activity from this instance.
        finish();

        new DownloadRequestAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void setDownloadReq(Context context, String url) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // A null url, as when the link had no data, removes the key, so getDownloadReq then
        // returns empty.
        editor.putString(URL_DOWNLOAD_REQ, url);
        editor.apply();
    }

    /**
     *
     * @param context
     * @return 빈 문자열이면 URI가 없는 경우.
     */
    public static String getDownloadReq(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(URL_DOWNLOAD_REQ, "");
    }

    private void startMainActivity() {
        StringSettings settings = StringSettings.instance();
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(getString(settings.app_scheme()))
            .authority(getString(settings.host_download_working()))
        ;

        try {
            Intent intent = Intent.parseUri(builder.toString(), Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setPackage(getPackageName());
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private class DownloadRequestAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            Intent intent = getIntent();
            setDownloadReq(getApplicationContext(), intent.getDataString());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            startMainActivity();
        }
    }
}
