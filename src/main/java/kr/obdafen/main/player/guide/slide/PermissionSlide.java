/*
 * A guide page whose button asks the user for media, notification and audio permissions.
 * onCreateView inflates the layout, and onViewCreated attaches the click handler. The handler
 * picks a permission list by API level and requests it only when at least one of six checked
 * permissions is not yet granted. The request goes through getActivity(), so the result is
 * delivered to the activity under MY_PERMISSIONS_REQUEST.
 */
package kr.obdafen.main.player.guide.slide;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import pellabex.android.solah.sys.fragment.SolahBaseFragment;

import kr.obdafen.main.player.R;

public class PermissionSlide extends SolahBaseFragment {

    View btn_permission;

    /**
     * Request code sent with the permission request so that the activity's result callback can
     * tell this request apart.
     */
    static final int MY_PERMISSIONS_REQUEST = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate layout
        return inflater.inflate(R.layout.intro_custom_layout_1,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btn_permission = view.findViewById(R.id.btn_permission);
        btn_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGrantPermission();
            }
        });
    }

    /**
     * Returns without doing anything when the fragment is not attached, since every permission
     * call below needs the activity.
     */
    private void showGrantPermission() {
        if(getActivity() == null) {
            return;
        }

        String[] permissions = null;
        // API 33 and up uses the granular media permissions plus POST_NOTIFICATIONS, while older
        // levels use WRITE_EXTERNAL_STORAGE. Both lists include RECORD_AUDIO and
        // MODIFY_AUDIO_SETTINGS.
        if(Build.VERSION.SDK_INT >= 33) {
            permissions = new String[] {
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
            };
        } else {
            permissions = new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
            };
        }

        // request becomes true if any of the six checks below is not granted. The checked set is
        // the same on every API level, but only the list chosen above is sent.
        boolean request = false;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            request = true;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            request = true;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            request = true;
        }

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
            request = true;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
            request = true;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            request = true;
        }

        // When all six are granted nothing is requested, so tapping the button again shows no
        // dialog.
        if(request) {
            ActivityCompat.requestPermissions(getActivity(), permissions, MY_PERMISSIONS_REQUEST);
        }
    }
}
