/*
 * Gives the library this app's launcher icon as a mipmap resource id; the context goes straight to
 * the base class.
 */
package kr.obdafen.main.player.zoneplayer.settings;

import android.content.Context;

import kr.obdafen.main.player.R;
import kr.ixtevio.lib.zoneplayer.service.settings.MipmapSettings;

public class CustomMipmapSettings extends MipmapSettings {

    public CustomMipmapSettings(Context context) {
        super(context);
    }

    @Override
    public int ic_launcher() {
        return R.mipmap.ic_launcher;
    }
}
