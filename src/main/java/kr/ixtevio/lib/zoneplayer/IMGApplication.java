/*
 * Process-wide setup. It applies a saved locale override, creates the content file and database
 * singletons, and starts a local HTTP daemon through LibZoneDRM. Two static fields share the
 * daemon state with other code: whether it started and which port it uses. onTerminate stops the
 * daemon only when that flag is set. On low memory, the shared bitmap cache is cleared.
 */
package kr.ixtevio.lib.zoneplayer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import java.util.Locale;

import kr.co.ixtevio.lib.zonedrm.LibZoneDRM;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentFileManager;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.util.BitmapCache;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public abstract class IMGApplication extends Application {

    static {
        // Runs once at class load, before any activity, so AppCompat can inflate vector drawables
        // from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final int REQ_CODE_OVERLAY_PERMISSION = 9999;
    /**
     * Set only after a successful start; it stays 0, the static default, if the start fails.
     */
    public static int mZoneHttpDPort;
    public static boolean mZoneHttpDStart;

    @Override
    public void onCreate() {
        super.onCreate();

        /** 설정된 언어로 변경 **/
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty default means no override was saved, and the system locale is kept.
        String l = preferences.getString("set_locale", "");

        // Mapping examples: "zh-TW" gives Traditional Chinese; "zh-CN" gives CHINA; "pt-BR" keeps
        // its region; "bn" or "bn-BD" gives bn_IN; "en-US" is cut to "en"; "fr" is used as is.
        if (!l.equals("")) {
            Locale locale;
            if (l.equals("zh-TW")) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else if (l.startsWith("zh")) {
                locale = Locale.CHINA;
            } else if (l.equals("pt-BR")) {
                locale = new Locale("pt", "BR");
            } else if (l.equals("bn-IN") || l.startsWith("bn")) {
                locale = new Locale("bn", "IN");
            } else if (l.contains("-")) {
                l = l.substring(0, l.indexOf('-'));
                locale = new Locale(l);
            } else {
                locale = new Locale(l);
            }
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // Updating the base context's resources makes later string and layout lookups use the
            // chosen locale.
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }

        // Called only for the side effect of creating these singletons with the application
        // context.
        ContentFileManager.getInstance(this);
        ContentsDatabase2.getInstance(this);

        // A failed start leaves the flag false, so destroyZoneHttpD will skip the stop call.
        mZoneHttpDStart = startZoneHttpD();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        destroyZoneHttpD();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        BitmapCache.getInstance(getApplicationContext()).clear();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so secondary dex files load before onCreate runs.
        MultiDex.install(this);
    }

    private boolean startZoneHttpD() {
        // Prevents a second daemon start once the flag is set.
        if (mZoneHttpDStart)
            return true;

        LibZoneDRM lib = new LibZoneDRM(getApplicationContext());

        // A nonzero code is reported in a toast, and false is returned with the port unchanged.
        int errorCode = lib.startHttpd("/");
        if (errorCode != 0) {
            Lib.toaster(getApplicationContext(), "ZoneHttpD 시작 오류: " + errorCode);
            return false;
        } else {
            mZoneHttpDPort = lib.getPort();
            return true;
        }
    }

    private void destroyZoneHttpD() {
        if (mZoneHttpDStart) {
            LibZoneDRM lib = new LibZoneDRM(getApplicationContext());
            lib.stopHttpd();
            // Clearing the flag lets a later startZoneHttpD run again.
            mZoneHttpDStart = false;
        }
    }

}
