/*
 * Binds BaseProvider's query and delete calls to LMSDBHelper, obtained through LMSDBHelper.with
 * for the given context.
 */
package kr.ixtevio.lib.zoneplayer.data;

import android.content.Context;

import kr.ixtevio.lib.zoneplayer.gui.download.LMSDBHelper;

public class LMSProvider extends BaseProvider {

    Context context;
    public LMSProvider(Context context) {
        this.context = context;
        dbHelper = LMSDBHelper.with(context);
    }

}
