/*
 * Runs the main screen: it registers the fragments it can show, passes each launch intent to
 * SceneSettings.webExecute with the intent's extras folded into a query string, and lays a
 * full-screen CustomWebLayout tagged 10001 over the main view on request. Broadcast actions
 * handled in onBroadcast switch system bars, orientation and keep-screen-on for that overlay. A
 * NetworkStateReceiver and onResume both open CourseFragment when the network is gone. Downloads
 * start at once on Wi-Fi; on other networks a CustomDialog is shown first, and its answer comes
 * back through onDialog to open either SettingsFragment or startDownloadSequence.
 */
package kr.obdafen.main.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.broadcast.BroadcastIntent;
import pellabex.android.solah.sys.paper.PaperCompat;
import pellabex.android.solah.sys.paper.PaperSetting;
import pellabex.android.solah.sys.paper.PaperSettings;

import java.net.URISyntaxException;
import java.util.ArrayList;

import kr.obdafen.main.player.fragments.BoxFragment;
import kr.obdafen.main.player.fragments.CourseFragment;
import kr.obdafen.main.player.fragments.DownloadManager6;
import kr.obdafen.main.player.fragments.HomeFragment;
import kr.obdafen.main.player.fragments.LectureFragment;
import kr.obdafen.main.player.fragments.SettingWebFragment;
import kr.obdafen.main.player.fragments.SettingsFragment;
import kr.obdafen.main.player.fragments.StudyFragment;
import kr.obdafen.main.player.fragments.widget.CustomWebLayout;
import kr.obdafen.main.player.fragments.widget.MainBottomFragment;
import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.widgets.SnackbarUtil;
import kr.ixtevio.lib.zoneplayer.data.CourseInfoData;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.gui.widgets.CustomDialog;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.service.activity.DownloadRequestActivity;
import kr.ixtevio.lib.zoneplayer.service.fragments.intent.WebFragmentIntent;
import kr.ixtevio.lib.zoneplayer.service.receiver.NetworkStateReceiver;
import kr.ixtevio.lib.zoneplayer.service.settings.GroupSettings;
import kr.ixtevio.lib.zoneplayer.service.settings.SceneSettings;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public class MainActivity extends SolahActivity implements BaseDialogListener{

    /**
     * Static, so every instance shares it; it is bound to the looper of the thread that first
     * initialized this class, and showWebView and hideWebView post their view changes through it.
     */
    static Handler handler = new Handler(Looper.myLooper());
    private final MainActivity THIS = this;

    private NetworkStateReceiver networkStateReceiver;
    public MainBottomFragment bottomFragment;

    private BoxFragment boxFragment;
    private ContentsDatabase2 mDB;

    public static final int REQUEST_CODE = 1004;

    private Handler mHandler = new Handler();
    /**
     * Guard set while the 4-second no-network check is pending or its dialog is open, so repeated
     * null NetworkInfo callbacks start only one check; it is cleared when the dialog is answered
     * or the network returns.
     */
    private boolean _onChangeNetInfoIsNullOfNetworkStateReceiver = false;

    ViewGroup viewMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Kept in a field and fetched again in existCourseInfo; it is taken from the application
        // context.
        this.mDB = ContentsDatabase2.getInstance(this.getApplicationContext());

        // view 초기화
        initView();

        // Request code 0 marks the intent that created the activity; onNewIntent passes 1 for
        // later ones.
        this.onAttachIntent(this.getIntent() ,0);

        this.networkStateReceiver = NetworkStateReceiver.start(MainActivity.this, new NetworkStateReceiver.Listener() {
            @Override
            public void onChangeNetworkState(boolean isAirplanModed) {
                ;
            }
            @Override
            public void onChangeNetInfo(NetworkInfo networkInfo) {
                // Only a null NetworkInfo while HomeFragment is the last paper starts the delayed
                // no-network check; any other change is ignored.
                if(networkInfo == null &&  // 네트워크 없음, 기타 경우
                        isLastPaperCompat(HomeFragment.class)
                ){
                    onChangeNetInfoIsNullOfNetworkStateReceiver();
                }
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        this.onAttachIntent(intent ,1);
    }

    private void onAttachIntent(Intent intent, int requestCode)
    {
        // Builds "key=value&key=value" from every non-null extra, drops the trailing '&', and
        // appends it after '?' only when the intent also has a data string. With data D and extras
        // a=1 and b=2 the result is "D?a=1&b=2" (order follows the bundle's key set). A non-empty
        // bundle whose values are all null gives "D?". With no data string the extras are dropped
        // and null is passed on.
        Bundle extras = intent.getExtras();
        String dataString = intent.getDataString();

        if(extras != null) {
            StringBuilder sb = new StringBuilder();
            for(String key : extras.keySet()) {
                Object value = extras.get(key);
                if(value == null) continue;

                try {
                    sb.append(key);
                    sb.append("=");
                    sb.append(value.toString());
                    sb.append("&");
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            // Removes the separator left after the last pair; skipped when nothing was appended,
            // so an empty builder is never trimmed.
            if(sb.length() > 0) sb.deleteCharAt(sb.length() - 1);

            String queryParam = sb.toString();
            if(dataString != null) {
                dataString = dataString + "?" + queryParam;
            }
        }
        SceneSettings.instance().webExecute(requestCode, dataString, getSolahActivity(), null);
    }


    @Override
    public synchronized void onBackPressed() {
        // The view tagged 10001 is the overlay added by showWebView; while it is present, back
        // navigation goes to that layout instead of the activity.
        if (viewMain.findViewWithTag(10001) != null){
            CustomWebLayout layout = viewMain.findViewWithTag(10001);
            layout.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onEndedBackPressed() {
        // Exit goes through the snackbar confirmation in finishApplicationProcess rather than
        // finishing straight away.
        finishApplicationProcess();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GroupSettings groupSettings = GroupSettings.instance();
        PaperCompat last = getLastPaperCompat();

        int groupId = -1;
        if(last != null) {
            groupId = last.getPaperSetting().getDefaultGroupId();
        }

        // When the last paper belongs to the home, my-page or web-setting group and there is no
        // network, the user gets a toast and CourseFragment is opened. With no last paper, groupId
        // stays -1 and the null check skips the branch.
        if(last != null &&
                (groupId == groupSettings.getHome() ||
                        groupId == groupSettings.getMypage() ||
                        groupId == groupSettings.getWebSetting()
                ) && Lib.isNetworkAvailable(getApplicationContext()) == false) {

            Lib.toaster(MainActivity.this, R.string.message_no_network, Toast.LENGTH_LONG);

            CourseFragment.build(this).addExistCond(LectureFragment.class).addExistCond(CourseFragment.class).open();

        }
    }

    @Override
    public void onDestroy() {
        // The receiver is stopped before super.onDestroy, and the field takes whatever stop
        // returns.
        networkStateReceiver = NetworkStateReceiver.stop(networkStateReceiver);
        super.onDestroy();
    }

    /**
     * Shows the bottom fragment, then opens DownloadManager6 with a download request saved by
     * DownloadRequestActivity, if there is one. The saved string is parsed as an intent URI and
     * then cleared even when parsing fails, so the same request is not replayed on the next call.
     * If nothing was saved or parsing failed, the intent passed on is null.
     */
    private void startDownloadSequence() {
        bottomFragment.show();

        String downloadReq    = DownloadRequestActivity.getDownloadReq(this.getApplicationContext());
        boolean downloadStart = StringUtil.isNotBlank(downloadReq);
        Intent intent         = null;
        if (downloadStart) {
            try {
                intent = Intent.parseUri(downloadReq, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            DownloadRequestActivity.setDownloadReq(this.getApplicationContext(), "");
        }

        DownloadManager6.build(this).setDownloadUrlIntent(intent).open();
    }

    /**
     * The URL decides the layout: one containing "DEVICE_TYPE=MOB" sets layout type 1 and requests
     * orientation value 1, which onBroadcast maps to sensor landscape; any other URL sets type 0
     * and leaves orientation alone. The layout takes tag 10001 so onBackPressed and hideWebView
     * can find it, and it fills the parent (-1 is MATCH_PARENT for both sizes).
     */
    public void showWebView(final String url){
        handler.post(() -> {

            if (StringUtil.contains(url, "DEVICE_TYPE=MOB")){
                SceneSettings.instance().setCustomWebLayoutType(1);
            } else {
                SceneSettings.instance().setCustomWebLayoutType(0);
            }

            final CustomWebLayout layout = new CustomWebLayout(MainActivity.this, 10001, viewMain);
            layout.setTag(10001);

            viewMain.addView(layout, new ViewGroup.LayoutParams(-1, -1));

            layout.getWebView().loadUrl(url);

            // Value 0 on this action is the case onBroadcast maps to hideSystemUI.
            sendBroadcast2(new BroadcastIntent("ACTION_SET_STATUS_BAR", this).setInteger(0));

            // 핸드폰의 상하좌우 방향전환 막음
            if (StringUtil.contains(url, "DEVICE_TYPE=MOB")){
                sendBroadcast2(new BroadcastIntent("ACTION_SET_SCREEN_ORIENTATION", this).setInteger(1));
            }

        });
    }

    /**
     * Undoes showWebView: removes the view tagged 10001, sends status-bar value 1, which
     * onBroadcast maps to showSystemUI, and returns orientation to the user's choice.
     */
    public void hideWebView(){
        handler.post(() -> {
            View view = viewMain.findViewWithTag(10001);
            viewMain.removeView(view);
            sendBroadcast2(new BroadcastIntent("ACTION_SET_STATUS_BAR", this).setInteger(1));

            // 핸드폰의 상하좌우 방향전환 허용
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        });
    }


    // Shows the system bars by clearing all the flags.
    private void showSystemUI() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    private void hideSystemUI() {
        // Enables sticky immersive mode.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        // Bars reappear only transiently when the user swipes
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    /**
     * viewMain is the parent for the web overlay. The bottom fragment is opened at once, while
     * boxFragment is only constructed here.
     */
    void initView(){
        this.viewMain = findViewById(R.id.view_main);
        this.bottomFragment = new MainBottomFragment(this);
        this.bottomFragment.open();
        this.boxFragment = new BoxFragment(this);
    }

    /**
     * The first call shows a 4-second confirmation snackbar on the bottom layout. A call made
     * while a snackbar is showing only dismisses it. The process ends only when the snackbar's
     * close action is tapped, which moves the task back, removes it and calls System.exit(0).
     */
    public void finishApplicationProcess(){
        if(SnackbarUtil.isSnack() == true){
            SnackbarUtil.dismissSnack();
        } else {
            SnackbarUtil.snack(MainActivity.this.findViewById(R.id.layout_bottom), R.string.message_finish_confirm, 4000, R.string.close, new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    moveTaskToBack (true);
                    finishAndRemoveTask();
                    System.exit(0);
                }
            });
        }
    }

    /**
     * Only on API 23 and above without overlay permission does this open the system overlay
     * settings for this package, with REQUEST_CODE 1004; otherwise it does nothing.
     */
    public void startOverlayWindowService(Context context) {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.getPackageName()));
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Static, so the stored web view state outlives an activity instance and is shared by all of
     * them; the bundle itself is held as given.
     */
    private static Bundle mWVState = null;

    public static void setWebViewState(Bundle bundle){
        mWVState = bundle;
    }

    public static Bundle getWebViewState(){
        return mWVState;
    }


    /**
     * A null or non-numeric count becomes 0; for example "12" sends 12 and "abc" sends 0. The
     * broadcast names this package and its SplashActivity class as the badge target.
     */
    private void setBadge(String count){
        int cnt = 0;

        try {
            cnt = Integer.parseInt(count);
        } catch (NumberFormatException nfe) {
            cnt = 0;
        }

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", cnt);
        intent.putExtra("badge_count_package_name", getPackageName());
        intent.putExtra("badge_count_class_name", getPackageName() + ".SplashActivity");
        sendBroadcast(intent);
    }


    /**
     * @desc 로컬정보(DB)에 등록되어 있는 course-str 확인
     * @desc true: 등록되어있음, fasle: 등록되어있지않음
     * @param intent
     */
    private boolean existCourseInfo(Intent intent){
        // Searches the courses stored under the literal site ID "site-id" for one whose courseID
        // equals the intent's "course-id" query parameter, stopping at the first match. A null
        // intent, an intent without data, or a URI without that parameter all give false.
        this.mDB = ContentsDatabase2.getInstance(this.getApplicationContext());

        boolean existCourseStr = false;

        if(intent != null){
            ArrayList<CourseInfoData> cids = this.mDB.getCourseInfoDataBySiteID("site-id");  // 수강중인 강좌 cid 리스트

            Uri uri       = intent.getData();
            if(uri != null){
                String cid = uri.getQueryParameter("course-id");
                if(cid != null){
                    for(int i = 0; i < cids.size(); i ++ ){
                        if(StringUtil.equals(cids.get(i).courseID, cid)){
                            existCourseStr = true;
                            break;
                        }
                    }
                }
            }
        }
        return existCourseStr;
    }


    @Override
    public void onDialog(int requestCode, int resultCode, int command) {
        // Request codes come from the dialogs opened below: 1112 (data network not allowed) leads
        // to the settings screen, and 1113 (data network allowed) leads to the download, each only
        // when command is 1. Other codes and commands do nothing, and resultCode is not read.
        switch (requestCode){
            case 1112:	// 다운로드 관련
                if(command == 1){
                    SettingsFragment.build(MainActivity.this).open();	// 설정화면
                }
                break;

            case 1113:
                if(command == 1) {
                    startDownloadSequence();
                }

                break;
        }
    }

    public void downloadRequestCall(){
        // Off Wi-Fi, the stored allow-data-network setting picks the dialog: not allowed shows
        // dialog 1112, allowed shows dialog 1113 with sub-type 0. On Wi-Fi the download starts
        // without asking.
        if(!Lib.isWifi(this.getApplicationContext())){	// with data network

            if(ConfigurationManager.getAllowDataNetwork(this.getApplicationContext()) == false){	// 데이터 네트워크 미허용
                dialogNetworkAlert();

            } else {
                dialogNetworkAlert2(0);

            }

        }else{	// with wifi network
            startDownloadSequence();
        }
    }


    public void downloadCall(Intent intent){
        if(intent != null && intent.getData() != null){

            // Same choice as downloadRequestCall, but only for an intent whose data host equals
            // the host_download_working string; any other intent, or one without data, is ignored.
            if(StringUtil.equals((intent.getData().getHost()), this.getString(R.string.host_download_working) ) ) {
                if(!Lib.isWifi(this.getApplicationContext())){

                    if(ConfigurationManager.getAllowDataNetwork(this.getApplicationContext()) == false){	// 데이터 네트워크 미허용

                        dialogNetworkAlert();

                    } else {
                        dialogNetworkAlert2(0);
                    }

                }else{
                    startDownloadSequence();
                }
            }
        }
    }

    private void dialogNetworkAlert(){
        // This activity is the dialog listener, so the answer arrives in onDialog under request
        // code 1112.
        CustomDialog cd = CustomDialog.getInstance(1112, this);
        cd.show(this.getSupportFragmentManager(), "download-dialog");
    }

    private void dialogNetworkAlert2(int subType){
        // Answered in onDialog under request code 1113; both dialogs use the fragment tag
        // "download-dialog".
        CustomDialog cd = CustomDialog.getInstance(1113, subType, this);
        cd.show(this.getSupportFragmentManager(), "download-dialog");
    }

    private void onChangeNetInfoIsNullOfNetworkStateReceiver(){
        if(_onChangeNetInfoIsNullOfNetworkStateReceiver == true)
            return;

        // Waits 4 seconds on a background thread and then checks the network again, so a short
        // drop does not bring up the dialog. The guard flag is set inside the thread and cleared
        // only on one of the two outcomes below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                _onChangeNetInfoIsNullOfNetworkStateReceiver = true;
                try {
                    Thread.sleep(4 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if(Lib.isNetworkAvailable(MainActivity.this.getContext()) == false){
                    // 인터넷 환경이 아닌경우: the dialog is shown on the main thread, unless the
                    // screen was destroyed during the wait.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isDestroyed())
                                return;
                            // Dialog 1005 has its own listener: any answer opens CourseFragment
                            // and clears the guard flag, so the next loss can raise the dialog
                            // again.
                            CustomDialog cd = CustomDialog.getInstance(1005, new BaseDialogListener(){
                                @Override
                                public void onDialog(int requestCode, int resultCode, int command) {
                                    CourseFragment.build(MainActivity.this.getSolahActivity()).addExistCond(LectureFragment.class).addExistCond(CourseFragment.class).open();
                                    _onChangeNetInfoIsNullOfNetworkStateReceiver = false;
                                }
                            });
                            cd.show(MainActivity.this.getSupportFragmentManager(), "download-dialog");
                        }
                    });
                }
                else{
                    // The connection came back within the wait, so a later loss is checked again.
                    _onChangeNetInfoIsNullOfNetworkStateReceiver = false;
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Either fragment instance may be null. A request code that matches a fragment's
        // file-input code goes to that fragment alone, and super is called only when the fragment
        // returns false. Any other code goes to both fragments and always to super.
        final HomeFragment homeFragment = (HomeFragment) (HomeFragment.build(this).instance());
        final StudyFragment studyFragment = (StudyFragment) (StudyFragment.build(this).instance());

        if (homeFragment != null && requestCode == homeFragment.getInputFileRequestCode()) {

            if(homeFragment.patchActivityResult(requestCode, resultCode, data) == false){
                super.onActivityResult(requestCode, resultCode, data);
            }

        } else if (studyFragment != null && requestCode == studyFragment.getInputFileRequestCode()) {
            if(studyFragment.patchActivityResult(requestCode, resultCode, data) == false){
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if(homeFragment != null) homeFragment.patchActivityResult(requestCode, resultCode, data);
            if(studyFragment != null) studyFragment.patchActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBroadcast(BroadcastIntent intent) {
        super.onBroadcast(intent);
        String action = intent.getAction();
        // Only a WebFragmentIntent carries the URL; a plain BroadcastIntent with this action is
        // ignored.
        if(action.equals("ACTION_SHOW_CUSTOM_WEBVIEW")) {

            WebFragmentIntent wIntent = null;
            if(intent instanceof WebFragmentIntent) wIntent = (WebFragmentIntent) intent;
            if(wIntent != null) {
                this.showWebView(wIntent.weburl);
            }

        } else if(action.equals("ACTION_SET_SCREEN_ORIENTATION")) {
            int orientation = intent.getInteger(0);
            // Value 1 gives sensor landscape, 2 gives sensor portrait, and anything else removes
            // the lock.
            switch (orientation){
                case 1 : setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); break;
                case 2 : setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); break;
                default: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); break;
            }
        } else if(action.equals("ACTION_SET_STATUS_BAR")) {
            int type = intent.getInteger(1);
            // Value 0 hides the system bars and 1 shows them; any other value changes nothing.
            switch (type){
                case 0: hideSystemUI(); break;
                case 1: showSystemUI(); break;
            }
        } else if(action.equals("ACTION_SET_KEEP_SCREEN_ON")) {
            int type = intent.getInteger(1);
            // Any value except 1 keeps the screen on; for example 0 adds the flag and 1 clears it.
            if(type != 1){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

    }



    @Override
    protected void onAddPaperSettings(PaperSettings settings) {
        GroupSettings groupSettings = GroupSettings.instance();

        settings.add(new PaperSetting(MainBottomFragment.class, groupSettings.getDefault(), R.id.layout_bottom).unuse());

        settings.add(new PaperSetting(HomeFragment.class, groupSettings.getHome(), R.id.content));
        settings.add(new PaperSetting(StudyFragment.class, groupSettings.getMypage(), R.id.content));
        settings.add(new PaperSetting(SettingWebFragment.class, groupSettings.getWebSetting(), R.id.content));
        settings.add(new PaperSetting(SettingsFragment.class, groupSettings.getSetting(), R.id.content));

        settings.add(new PaperSetting(BoxFragment.class, groupSettings.getDlBox(), R.id.content).unuse());
        settings.add(new PaperSetting(CourseFragment.class, groupSettings.getDledBox(), R.id.child_fragment_container, BoxFragment.class));
        settings.add(new PaperSetting(LectureFragment.class, groupSettings.getDledBox(), R.id.child_fragment_container, BoxFragment.class));
        settings.add(new PaperSetting(DownloadManager6.class, groupSettings.getDlingBox(), R.id.child_fragment_container, BoxFragment.class));
    }
}
