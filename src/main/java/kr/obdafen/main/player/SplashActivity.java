/*
 * Routes each launch: on a rooted device, or one where rooting files are found, it shows a message
 * and finishes. Otherwise it starts IntroActivity when permissions pass and the "is-guide"
 * preference is true, and Guide2Activity in every other case.
 */
package kr.obdafen.main.player;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import kr.obdafen.main.player.guide2.Guide2Activity;
import kr.ixtevio.lib.util.EtcUtil;
import kr.ixtevio.lib.util.PreferenceUtil;
import kr.ixtevio.lib.zoneplayer.service.intent.interfaces.AppInterface;

public class SplashActivity extends AppCompatActivity implements AppInterface {

    @Override
    protected void onStart() {
        // Runs on each onStart, so the routing is repeated whenever this activity becomes visible
        // again.
        super.onStart();

        if(EtcUtil.isRooted() || EtcUtil.isRootingFile()){
            EtcUtil.toaster(this.getApplicationContext(), R.string.message_root_detect);
            finish();

        } else {

            // A false or missing "is-guide" value (the default is false) sends the user to the
            // guide even when permissions are granted.
            if(checkPermission() && PreferenceUtil.getInstance(this.getApplicationContext()).getBoolean("is-guide", false)) {
                TaskStackBuilder.create(this).addNextIntent(new Intent(this, IntroActivity.class)).startActivities();

            } else {

                TaskStackBuilder.create(this).addNextIntent(new Intent(this, Guide2Activity.class)).startActivities();

            }

        }
    }


    public boolean checkPermission(){
        // Below API 29 the check passes without looking at permissions. From API 29 it passes when
        // write-storage, record-audio and modify-audio-settings are all granted, or when any
        // single READ_MEDIA permission is granted. For example, on API 33 with only
        // READ_MEDIA_VIDEO granted it returns true; on API 30 with only write-storage and
        // record-audio granted it returns false.
        if ( Build.VERSION.SDK_INT < 29 || (
                ContextCompat.checkSelfPermission( getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission( getApplicationContext(), Manifest.permission.RECORD_AUDIO ) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission( getApplicationContext(), Manifest.permission.MODIFY_AUDIO_SETTINGS ) == PackageManager.PERMISSION_GRANTED )
                || ContextCompat.checkSelfPermission( getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES ) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission( getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO ) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission( getApplicationContext(), Manifest.permission.READ_MEDIA_AUDIO ) == PackageManager.PERMISSION_GRANTED ){
            return true;
        } else {
            return false;
        }
    }


}
