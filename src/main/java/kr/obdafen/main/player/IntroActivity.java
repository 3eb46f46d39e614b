/*
 * Splash activity that installs the app's player settings, refuses rooted devices, stores a device
 * key, asks for media permission and then moves on to the main or guide screen. Inside onCreate,
 * the permission check decides whether the splash animation starts at once or waits for the
 * permission dialog. A 400 ms handler message marks loading complete on the splash view, and the
 * view reports completion through mSplashActionListener, which picks the next activity. A "url"
 * extra from the launching intent is kept in fcm_url and forwarded to MainActivity when it is
 * non-blank. Each navigation method finishes this activity.
 */
package kr.obdafen.main.player;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.firebase.messaging.FirebaseMessaging;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.ixtevio.zoneutils.ZoneGuard;
import kr.obdafen.main.player.databinding.ActivityIntroBinding;
import kr.obdafen.main.player.guide2.Guide2Activity;
import kr.obdafen.main.player.intro.EBSSplashView;
import kr.obdafen.main.player.zoneplayer.settings.CustomCourseSettings;
import kr.obdafen.main.player.zoneplayer.settings.CustomGroupId;
import kr.obdafen.main.player.zoneplayer.settings.CustomMipmapSettings;
import kr.obdafen.main.player.zoneplayer.settings.CustomPlayerSettings;
import kr.obdafen.main.player.zoneplayer.settings.CustomSceneSettings;
import kr.obdafen.main.player.zoneplayer.settings.CustomStringSettings;
import kr.ixtevio.lib.util.ActivityUtils;
import kr.ixtevio.lib.util.EbsKeyUtil;
import kr.ixtevio.lib.util.LogUtil;
import kr.ixtevio.lib.util.PreferenceUtil;
import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.widgets.dialog.NotificationDialog;
import kr.ixtevio.lib.zoneplayer.gui.widgets.CustomDialog;
import kr.ixtevio.lib.zoneplayer.service.intent.interfaces.AppInterface;
import kr.ixtevio.lib.zoneplayer.service.settings.CourseSettings;
import kr.ixtevio.lib.zoneplayer.service.settings.GroupSettings;
import kr.ixtevio.lib.zoneplayer.service.settings.MipmapSettings;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;
import kr.ixtevio.lib.zoneplayer.service.settings.SceneSettings;
import kr.ixtevio.lib.zoneplayer.service.settings.StringSettings;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public class IntroActivity extends AppCompatActivity implements AppInterface {

    /**
     * Assigned by DataBindingUtil in onCreate; it stays null when the activity finishes early on a
     * rooted device, which is why startMainActivity checks it.
     */
    private ActivityIntroBinding binding;

    public static final int MSG_INTRO_COMPLETE = 1;

    /**
     * Holds the permission explanation dialog while it is shown; cleared once permission is
     * granted.
     */
    NotificationDialog notificationDialog;

    String fcm_url = null;

    /**
     * A grant starts the splash animation that onCreate held back, and a denial closes the
     * activity.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            binding.splashViewClasse.startAnimateSplashLogo();

            if(notificationDialog!=null) {
                notificationDialog.dismiss();
                notificationDialog = null;
            }
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers the app-specific implementation for each settings singleton; GroupSettings
        // takes a class rather than an instance.
        StringSettings.instance(new CustomStringSettings(this));
        MipmapSettings.instance(new CustomMipmapSettings(this));
        CourseSettings.instance(new CustomCourseSettings(this));
        SceneSettings.instance(new CustomSceneSettings(this));
        GroupSettings.instance(CustomGroupId.class);
        PlayerSettings.instance(new CustomPlayerSettings());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);


        // On a rooted device the activity finishes and onCreate returns before the rest of the
        // setup runs.
        if( ZoneGuard.Companion.isRooted() ) {
            Lib.toaster( getApplicationContext(), R.string.message_root_detect );
            finish();
            return;
        }

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        Intent intent = getIntent();
        if(intent!=null) {
            fcm_url = intent.getStringExtra("url");
        }
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Phones are locked to portrait and tablets to landscape; a device that is neither keeps
        // its default orientation.
        if(ActivityUtils.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if(ActivityUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // This must run before the permission branch and the handler message, because both act on
        // binding.splashViewClasse.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_intro);
        binding.splashViewClasse.setSplashActionListener(mSplashActionListener);

        init();

        // Without permission, the animation waits until permissionlistener reports a grant.
        if( checkPermission() )
        {
            binding.splashViewClasse.startAnimateSplashLogo();
        }
        else
        {
            // popup
            showNotificationDialog();
        }

        // Queued on both branches; it is never sent on the rooted path, because that path returns
        // earlier.
        introHandler.sendEmptyMessageDelayed(MSG_INTRO_COMPLETE, 400);
    }

    private void init() {
        // An existing key ends init. Otherwise the device UUID is saved as the key, and only a
        // failed save shows the error dialog. A blank UUID saves nothing and shows no error.
        if( StringUtil.isNotBlank( EbsKeyUtil.getInstance(getApplicationContext()).readKey() ) )
        {
            return;
        }

        String deviceUUID = EbsKeyUtil.getInstance(getApplicationContext()).getDeviceUUID();

        if( StringUtil.isNotBlank(deviceUUID) )
        {
            if( !EbsKeyUtil.getInstance(getApplicationContext()).saveKey( deviceUUID ) )
            {
                LogUtil.log("saveKey fail");
                alertError();
            }
        }
    }

    private void alertError() {
        // Shows an error dialog with a single confirm button.
        CustomDialog.getInstance( 0, 0, "오류", "초기화 중 오류가 발생했습니다.", "확인", null, null, null ).show( getSupportFragmentManager(), "download-dialog" );
    }

    private final EBSSplashView.SplashActionListener mSplashActionListener = new EBSSplashView.SplashActionListener() {

        @Override
        public void complete() {
            // When offline, the main screen always opens, ignoring both the guide flag and
            // fcm_url.
            if(!Lib.isNetworkAvailable(getApplicationContext())) {
                startMainActivity();
            } else {
                // "is-guide" defaults to true, so the guide screen opens only after the preference
                // has been stored as false.
                if( PreferenceUtil.getInstance(getApplicationContext()).getBoolean("is-guide", true) ) {
                    if (StringUtil.isNotBlank(fcm_url)) {
                        startMainActivity(getApplicationContext(), fcm_url);
                    } else {
                        startMainActivity();
                    }
                }
                else {
                    startGuide2Activity(getApplicationContext());
                }
            }
        }
    };

    void showNotificationDialog() {
        notificationDialog =
                NotificationDialog.with(this, "서비스 접근권한 안내", "저장공간 (필수)<br/>" +
                        "- 강의 재생 및 다운로드, 학습 Q&A 질문 등록 및 게시글 작성 시 이미지를 첨부하기 위해 필요한 권한입니다.", (dialog, which, result) -> {
                    // Only result 1 enables the two settings and starts the permission request;
                    // any other result leaves the dialog's outcome unused.
                    if(result == 1) {
                        ConfigurationManager.setAllowMiracast( getApplicationContext(), true ); // default setting - on
                        ConfigurationManager.setAllowCapture( getApplicationContext(), true ); // default setting - on

                        List<String> result_permissions = new ArrayList<>();
                        String[] permissionsArray = getPermissionsArrayWES();

                        // The list only copies the array, so permissionsArray2 holds the same
                        // permissions in the same order.
                        result_permissions.addAll(new ArrayList<String>(Arrays.asList(permissionsArray)) );
                        String[] permissionsArray2 = result_permissions.toArray(new String[result_permissions.size()]);

                        // The user's answer arrives in permissionlistener, which starts the splash
                        // or finishes the activity.
                        TedPermission.with(getApplicationContext())
                                .setPermissionListener(permissionlistener)
                                .setDeniedMessage(R.string.message_permission_denied)
                                .setPermissions(permissionsArray2)
                                .check();
                    }

                });

        notificationDialog.show();
    }

    public boolean checkPermission() {
        return checkPermissionWES(this.getApplicationContext());
    }

    public static boolean checkPermissionWES(Context context) {
        // On API 33 and above, all three media-read permissions must be granted; below that the
        // check always reports true, so no dialog is shown there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO )  == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO )  == PackageManager.PERMISSION_GRANTED;
        } else
            return true;
    }

    /**
     * Builds the list that the permission request asks for: the three media permissions on API 33
     * and above, and WRITE_EXTERNAL_STORAGE below.
     */
    public static String[] getPermissionsArrayWES() {
        List<String> result_permissions = new ArrayList<>();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            result_permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            result_permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            result_permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            result_permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        return result_permissions.toArray(new String[result_permissions.size()]);
    }


    /**
     * Bound to the main looper, so setLoadComplete runs on the UI thread; other message codes are
     * ignored.
     */
    private final Handler introHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INTRO_COMPLETE:
                    binding.splashViewClasse.setLoadComplete();
                    break;
                default:
                    break;
            }
        }
    };

    private void startMainActivity() {
        if( binding != null ){
            // Only this navigation path detaches the splash listener before leaving.
            binding.splashViewClasse.setSplashActionListener(null);
        }

        Intent mainIntent = new Intent(IntroActivity.this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task, which gets the
        // intent through onNewIntent, and clears any activities above it.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
        finish();
    }

    void startMainActivity(final Context context, final String url) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        // The URL travels as "web_view_url", tagged by the "intent_key" value "web_view_resume".
        mainIntent.putExtra("intent_key", "web_view_resume");
        mainIntent.putExtra("web_view_url", url);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
        finish();
    }

    void startGuide2Activity(final Context context) {
        Intent intent = new Intent(context, Guide2Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

}
