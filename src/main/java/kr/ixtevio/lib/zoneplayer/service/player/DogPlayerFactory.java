/*
 * Decides which DogPlayer engine to build. An intent whose data URI uses the scheme from the
 * scheme_player_base string resource gets a MediaPlayer2 with speed disabled. Otherwise the
 * decoder mode from ConfigurationManager decides: mode 0 gives MediaPlayer2, any other mode gives
 * ExoPlayer2.
 */
package kr.ixtevio.lib.zoneplayer.service.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;

public class DogPlayerFactory {
    public static DogPlayer createDogPlayerCompat(Context c, Intent incomingIntent){
        if (incomingIntent != null) {
            Uri uri = incomingIntent.getData();
            String baseScheme = c.getString(R.string.scheme_player_base);
            if(uri != null && StringUtil.equals(uri.getScheme(), baseScheme)) {
                return new MediaPlayer2(c, false);
            }
        }
        return createDogPlayerCompat(c);
    }

    private static DogPlayer createDogPlayerCompat(Context c) {
        int decoderMode = ConfigurationManager.getDecoderMode(c.getApplicationContext());
        return createDogPlayerCompat(c, decoderMode);
    }

    public static DogPlayer createDogPlayerCompat(Context c, int decoderMode) {
        // Only 0 selects the platform player, so modes 1 and -1 both give ExoPlayer2.
        if (decoderMode == 0) {
            // PlaybackParams speed control exists from API 23 (M), so older devices get the
            // speed-disabled MediaPlayer2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return new MediaPlayer2(c, true);
            } else {
                return new MediaPlayer2(c, false);
            }
        }else{
            return new ExoPlayer2(c);
        }
    }
}
