/*
 * Keeps one app-supplied subclass that gives the launcher icon resource id. It is set once through
 * instance(MipmapSettings), and instance() returns null until then.
 */
package kr.ixtevio.lib.zoneplayer.service.settings;

import android.content.Context;

public abstract class MipmapSettings {
    protected final Context context;
    private static MipmapSettings INSTANCE = null;
    public static synchronized MipmapSettings instance() {
        return INSTANCE;
    }
    public static synchronized MipmapSettings instance(MipmapSettings mipmapSettings) {
        if (INSTANCE == null)
            INSTANCE = mipmapSettings;
        return INSTANCE;
    }

    public MipmapSettings(Context context) {
        this.context = context;
    }

    public abstract int ic_launcher();
}
