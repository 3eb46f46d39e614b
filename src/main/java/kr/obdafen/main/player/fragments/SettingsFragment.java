/*
 * Builds and runs a native settings screen: storage choice and free space, mobile data use,
 * decoder mode, debug flag, app version, the store update link and a hidden admin section.
 * initView inflates the layout once, loads each control from ConfigurationManager or
 * PreferenceUtil, and makes this fragment the click and check listener. onClick and
 * onCheckedChanged then find the control by comparing it with the bound fields and write the
 * change straight back to the stored setting. Dialog results come back through the two onDialog
 * overloads, keyed by dialog id. Admin mode opens after a timed run of taps on btnAdmin followed
 * by a code entry.
 */
package kr.obdafen.main.player.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.fragment.SolahFragment;

import kr.obdafen.main.player.MainActivity;
import kr.obdafen.main.player.R;
import kr.ixtevio.lib.util.PreferenceUtil;
import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentFileManager;
import kr.ixtevio.lib.zoneplayer.gui.download.DownloadService4;
import kr.ixtevio.lib.zoneplayer.gui.widgets.CustomDialog;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.interfaces.EditTextDialogListener;
import kr.ixtevio.lib.zoneplayer.interfaces.SingleChoiceDialogListener;
import kr.ixtevio.lib.zoneplayer.service.fragments.intent.SettingsFragmentIntent;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.widget.EditTextDialog;
import kr.ixtevio.lib.zoneplayer.widget.SingleChoiceDialog;

/**
 * Implements the click, check-change and both dialog-result callbacks itself, so every control and
 * dialog here reports to this one instance.
 */
public class SettingsFragment extends SolahFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BaseInterface, SingleChoiceDialogListener, EditTextDialogListener {
    /**
     * Wraps this class in a SettingsFragmentIntent bound to the given activity.
     */
    public static SettingsFragmentIntent build(SolahActivity activity) {
        return new SettingsFragmentIntent(activity, SettingsFragment.class);
    }

    public SettingsFragment(SolahActivity activity) {
        super(activity);
    }

    /**
     * Accepted by the admin code dialog as it stands, and also used as input for the
     * device-specific code that is accepted too.
     */
    static final String ADMIN_CODE = "92984070";

    /**
     * Message "what" value that the handler treats as the signal to clear the tap sequence.
     */
    static final int RESET_ADMIN_MODE = 0;
    /**
     * Number of counted taps, after the first one, that opens the admin code dialog.
     */
    static final int OK_ADMIN_MODE = 7;
    /**
     * In milliseconds. The reset is scheduled once, on the first tap, so the whole sequence must
     * finish within this time of that tap.
     */
    static final int RESET_TIME = 4000;           //4초후에 조건 0으로 리셋됨.

    /*****************************************************************************************
     *          LOCAL MEMBER VALUES
     * **************************************************************************************/

    TextView tvVersion; //version name
    TextView tvDeviceID;//Device ID

    /**
     * Shows the chosen storage and also works as the toggle; tapping it switches between internal
     * and external storage.
     */
    private TextView tvStorage;

    /**
     * Filled by setStorageSize. It is null-checked there because setStorageSize can run before
     * initView binds it.
     */
    private TextView tvUsableSize;

    private TextView tvDecoder;

    View viewVersion;
    View btnUpdate;
    View btnAdmin;

    private View viewAdmin;

    private View viewDecoder;

    //Auto Login, Debug, 관리자 설정 관련
    private SwitchCompat swAutoLogin;
    /**
     * The admin section's switches, bound in initView whether or not admin mode is on.
     */
    private Switch swMiracastAllow;
    private Switch swCaptureAllow;
    private Switch swPlayRate4x;
    private Switch swDRMAuthOK;
    private SwitchCompat swUseCell;
    Switch swDebug;

    /**
     * Taps counted since the sequence started; the first tap itself is not counted.
     */
    int countAdminModeTryTouch;
    /**
     * Set by the first tap on btnAdmin and cleared by the delayed handler message.
     */
    boolean isAdminModeTry;

    /**
     * Kept so the previous countdown toast can be cancelled before the next one is shown.
     */
    Toast toastAdminMode;

    /**
     * Runs on the thread that created the fragment and resets both admin tap fields when the
     * delayed RESET_ADMIN_MODE message arrives.
     */
    private Handler resetAdminModeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RESET_ADMIN_MODE) {
                isAdminModeTry = false;
                countAdminModeTryTouch = 0;
            }
        }
    };

    /**
     * The member variables
     */
    private View mRootView = null; // root view

    /**
     * Set in initView and used by the logout dialog callback for network checks and toasts.
     */
    MainActivity activity = null; //activity

    /*****************************************************************************************
     *          Life Cycles
     *****************************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view built on an earlier call, so controls are bound and loaded only once for
        // each fragment instance.
        if (mRootView != null) {
            return mRootView;
        }

        // if root view is not prepared, init root view.
        mRootView = initView(inflater, container);

        return mRootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the cached view makes the next onCreateView rebuild it and rebind every field.
        mRootView = null;
    }

    /*****************************************************************************************
     *          Override Methods
     *****************************************************************************************/

    @Override
    public void onClick(View v) {
        // Compares the view by identity with the fields bound in initView. A view that matches
        // none of them does nothing.
        if (v == viewDecoder) {
            dialogDecoderSetting();
        } else if (v == btnUpdate) {
            sendUpdate();
        } else if (v == btnAdmin) {
            doAdminMode();
        } else if (v == tvStorage) {
            // While any download is active the storage cannot change; the user gets a notice and
            // the setting stays as it is.
            if (DownloadService4.getActiveDownload() != null) {//중지 상태가 아닌 컨텐츠가 있다면...
                dialogDownloadStatus();
                return;
            }

            // The value that would be in place after the toggle: external becomes internal and
            // internal becomes external.
            boolean toggledUseExternal = !ConfigurationManager.getUseExtSDCard(getSolahActivity());

            //영향이 없다면 설정한다.
            if (ContentFileManager.getInstance(getSolahActivity()).setUseExtSDCard(toggledUseExternal)) {
                // Saves the choice, then re-initializes the manager, and only then refreshes the
                // size text, so the figures come from the re-initialized manager.
                ConfigurationManager.setUseExtSDCard(getSolahActivity(), toggledUseExternal);
                ContentFileManager.getInstance(getSolahActivity()).initialize();
                setStorageSize();
                tvStorage.setText(toggledUseExternal ? "외장" : "내장");
            } else {
                //외장메모리 설정 부분 처리 로직을 막는다 . (외장일경우에만)
                ConfigurationManager.setUseExtSDCard(getSolahActivity(), false);

                if (getSolahActivity() != null) {
                    Lib.toaster(getSolahActivity(), R.string.dialog_message_no_ext_sd);
                }

                // When the manager refuses, the stored setting and the label both fall back to
                // internal storage.
                tvStorage.setText("내장");
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch maps directly to one stored setting, and the new state is written as soon as
        // it changes.
        if (buttonView == swUseCell) {
            ConfigurationManager.setAllowDataNetwork(getSolahActivity(), isChecked);
        } else if (buttonView == swAutoLogin) {
            // Auto-login is kept in preferences as a string, not through ConfigurationManager.
            putAutoLogin(isChecked);
        } else if (buttonView == swDebug) {
            ConfigurationManager.setDebug(getSolahActivity(), isChecked);
        } else if (buttonView == swMiracastAllow) {
            ConfigurationManager.setAllowMiracast(getSolahActivity(), isChecked);
        } else if (buttonView == swCaptureAllow) {
            ConfigurationManager.setAllowCapture(getSolahActivity(),isChecked);
        } else if(buttonView == swPlayRate4x){
            ConfigurationManager.setAllowRate4x(getSolahActivity(), isChecked);
        } else if(buttonView == swDRMAuthOK){
            ConfigurationManager.setAllowNonDRMAuth(getSolahActivity(), isChecked);
        }
    }

    @Override
    public void onDialog(int dialogId, int selectedIndex) {
        // Only the decoder dialog's id is handled here; results from other ids are ignored.
        if (dialogId == 0) {    //decoder choice dialog
            ConfigurationManager.setDecoderMode(getSolahActivity(), selectedIndex);
            // selectedIndex is used directly as an index into decoder_option, so it must fall
            // within that array.
            tvDecoder.setText(getResources().getStringArray(R.array.decoder_option)[selectedIndex]);
        }
    }

    @Override
    public void onDialog(int dialogId, String value) {
        if (dialogId == 1) {  //admin code dialog
            if (getSolahActivity() != null) {
                // The entry is accepted if it matches either the code derived from the device UUID
                // or ADMIN_CODE itself. Any other value does nothing and gives no message.
                if (StringUtil.equals(Lib.getAdminCode(Lib.getDeviceUUID(getSolahActivity()), ADMIN_CODE), value) || StringUtil.equals(ADMIN_CODE, value)) {
                    // A correct code switches admin mode over to the other state, so entering it
                    // again turns admin mode off.
                    if (ConfigurationManager.getIsAdmin(getSolahActivity())) {
                        ConfigurationManager.setIsAdmin(getSolahActivity(), false);
                        Lib.toaster(getSolahActivity(), R.string.message_un_administrator);

                        // Only visibility changes here; the admin switches are bound in initView.
                        viewAdmin.setVisibility(View.GONE);
                    } else {
                        ConfigurationManager.setIsAdmin(getSolahActivity(), true);
                        Lib.toaster(getSolahActivity(), R.string.message_change_administrator);

                        viewAdmin.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    }

    /*****************************************************************************************
     *          Class Methods.
     *****************************************************************************************/

    private View initView(LayoutInflater inflater, ViewGroup container) {
        // This cast requires the fragment to be hosted by MainActivity.
        activity = (MainActivity) getSolahActivity();

        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        swAutoLogin = (SwitchCompat) view.findViewById(R.id.sw_auto_login);
        swUseCell = (SwitchCompat) view.findViewById(R.id.sw_use_data);

        viewDecoder = view.findViewById(R.id.layout_decoder);
        tvDecoder = (TextView) view.findViewById(R.id.tv_decoder_option);

        tvStorage = (TextView) view.findViewById(R.id.tv_storage);
        // Labels are fixed Korean strings for external and internal, written here and again on
        // each toggle.
        tvStorage.setText(ConfigurationManager.getUseExtSDCard(getSolahActivity()) ? "외장" : "내장");
        tvStorage.setOnClickListener(this);

        tvUsableSize = (TextView) view.findViewById(R.id.tv_avail_size);

        swUseCell.setChecked(ConfigurationManager.getAllowDataNetwork(getSolahActivity()));
        // The listener is added after setChecked, so loading the stored value does not fire
        // onCheckedChanged and write it back. The same order is kept for every switch below.
        swUseCell.setOnCheckedChangeListener(this);

        // The switch is bound and loaded even though its parent row is hidden on the next line.
        swAutoLogin.setChecked(getAutoLogin());
        swAutoLogin.setOnCheckedChangeListener(this);

        ((RelativeLayout) view.findViewById(R.id.auto_login_parent)).setVisibility(View.GONE);

        viewDecoder.setOnClickListener(this);
        // The stored decoder mode is used as an index into decoder_option, so it must be a valid
        // position.
        tvDecoder.setText(getResources().getStringArray(R.array.decoder_option)[ConfigurationManager.getDecoderMode(getSolahActivity())]);

        setStorageSize();

        swDebug = (Switch) view.findViewById(R.id.sw_debug);
        swDebug.setChecked(ConfigurationManager.getDebug(getSolahActivity()));
        swDebug.setOnCheckedChangeListener(this);

        viewAdmin = view.findViewById(R.id.layout_admin);
        // The section only becomes visible when admin mode is already stored; otherwise it keeps
        // its layout visibility.
        if (ConfigurationManager.getIsAdmin(getSolahActivity())) {
            viewAdmin.setVisibility(View.VISIBLE);
        }

        swMiracastAllow = (Switch) view.findViewById(R.id.sw_miracast_allow);
        swMiracastAllow.setChecked(ConfigurationManager.getAllowMiracast(getSolahActivity()));
        swMiracastAllow.setOnCheckedChangeListener(this);

        swCaptureAllow = (Switch) view.findViewById(R.id.sw_capture_allow);
        swCaptureAllow.setChecked(ConfigurationManager.getAllowCapture(getSolahActivity()));
        swCaptureAllow.setOnCheckedChangeListener(this);

        swPlayRate4x = (Switch) view.findViewById(R.id.sw_play_rate_4x);
        swPlayRate4x.setChecked(ConfigurationManager.getAllowRate4x(getSolahActivity()));
        swPlayRate4x.setOnCheckedChangeListener(this);

        swDRMAuthOK = (Switch) view.findViewById(R.id.sw_drm_auth_ok);
        swDRMAuthOK.setChecked(ConfigurationManager.getAllowNonDRMAuth(getSolahActivity()));
        swDRMAuthOK.setOnCheckedChangeListener(this);

        // The version text is only filled when the fragment is attached to an activity.
        if (getSolahActivity() != null) {
            tvVersion = (TextView) view.findViewById(R.id.tv_version);
            tvVersion.setText(Lib.getAppVersionName(getSolahActivity()));
        }

        viewVersion = view.findViewById(R.id.layout_version);
        viewVersion.setOnClickListener(this);

        btnUpdate = view.findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(this);

        btnAdmin = view.findViewById(R.id.btn_admin);
        btnAdmin.setOnClickListener(this);

        return view;
    }

    void clearCookies(Context context) {
        // Only sets the static HomeFragment.needLogoutAfterPageLoaded flag; no cookies are touched
        // here.
        HomeFragment.needLogoutAfterPageLoaded = true;
    }

    private void dialogLogout() {
        if (getFragmentManager() == null) {
            return;
        }
        CustomDialog customDialog = CustomDialog.getInstance(1003, new BaseDialogListener() {
            @Override
            public void onDialog(int dialogId, int checkboxState, int which) {
                // which == 1 is the confirm button; any other button closes the dialog without
                // changes.
                if (which == 1) {   //확인 버튼
                    if (Lib.isNetworkAvailable(activity)) {
                        // Logs out by saving an empty user id, then raising the logout flag. This
                        // only happens when the network is available; offline, only a longer toast
                        // is shown.
                        PreferenceUtil.getInstance(getSolahActivity()).putString("user-id", "");

                        clearCookies(activity);

                        Lib.toaster(activity, R.string.message_logout);
                    } else {
                        Lib.toaster(activity, R.string.message_logout_on_network, Toast.LENGTH_LONG);
                    }
                }
            }
        });
        customDialog.show(getFragmentManager(), "download-dialog");
    }

    private void doAdminMode() {
        // The first tap only starts the 4-second window; later taps inside it go to counting.
        if (!isAdminModeTry) {//처음 Try한게 아니면 Count한다.
            isAdminModeTry = true;
            // Scheduled only on the first tap, so later taps do not extend the window.
            resetAdminModeHandler.sendEmptyMessageDelayed(RESET_ADMIN_MODE, RESET_TIME);                    //4초후에 조건 0으로 리셋됨.

        } else {
            counting();
        }
    }

    private void counting() {
        if (getFragmentManager() == null) {
            return;
        }
        // Example: tap 1 starts the window, and taps 2 to 7 give counts 1 to 6. Tap 8 reaches 7
        // and opens the code dialog, if all of them land within 4 seconds of tap 1.
        countAdminModeTryTouch++;
        if (countAdminModeTryTouch < OK_ADMIN_MODE) {
            if (toastAdminMode != null) {
                toastAdminMode.cancel();
                toastAdminMode = null;
            }

            // Shows how many taps remain: count 1 shows 6 and count 6 shows 1, between the two
            // message strings.
            toastAdminMode = Toast.makeText(getSolahActivity(), getResources().getString(R.string.message_admin_count_0) + (OK_ADMIN_MODE - countAdminModeTryTouch) + getResources().getString(R.string.message_admin_count_1), Toast.LENGTH_SHORT);
            toastAdminMode.show();
        } else {
            if (toastAdminMode != null) {
                toastAdminMode.cancel();
                toastAdminMode = null;
            }

            // Dialog id 1 sends its entered text to onDialog(int, String), where the code is
            // checked.
            EditTextDialog.getInstance(1, this).show(getFragmentManager(), "EDIT_TEXT_DIALOG");
        }
    }

    /**
     * 최신 버전 확인을 위해 스토어 페이지를 연다.
     */
    void sendUpdate() {
        if (getSolahActivity() == null) {
            return;
        }

        // The store URL is the url_play_store resource with the app's package name appended.
        Uri uri = Uri.parse(getResources().getString(R.string.url_play_store) + getSolahActivity().getPackageName());
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * SMS앱을 구동한다.
     */
    void sendSMS() {
        if (getSolahActivity() == null) {
            return;
        }

        try {
            Uri uri = Uri.parse("sms:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            // Opens an SMS compose screen with the device UUID as the message body. A failure to
            // start it is caught and only printed.
            intent.putExtra("sms_body", Lib.getDeviceUUID(getSolahActivity()));

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 선택된 저장소와 사용가능한 용량을 표기한다.
     */
    private void setStorageSize() {
        // The internal and external labels are read through two different resource calls, but both
        // resolve string resources of the same activity.
        String sdCard = ConfigurationManager.getUseExtSDCard(getSolahActivity()) ? getSolahActivity().getResources().getString(R.string.settings_external_storage) : getString(R.string.settings_internal_storage);
        if (tvUsableSize != null) {
            // Bytes are divided by 1024 cubed, which is 1073741824 and still fits in an int. For
            // example, 5368709120 usable bytes shows as 5 GB, formatted by Lib.formatFloat.
            tvUsableSize.setText(String.format("%s %s %s GB / " + getSolahActivity().getResources().getString(R.string.settings_total) + " %s GB", sdCard, getString(R.string.settings_usable), Lib.formatFloat(ContentFileManager.getInstance(getSolahActivity()).getCurrentUsableSpace() / (float) (1024 * 1024 * 1024)), Lib.formatFloat(ContentFileManager.getInstance(getSolahActivity()).getCurrentTotalSpace() / (float) (1024 * 1024 * 1024))));
        }
    }

    /**
     * 디코더 구성 선택 다이얼로그를 띄웁니다.
     */
    private void dialogDecoderSetting() {
        if (getSolahActivity() == null) {
            return;
        }

        if (getFragmentManager() == null) {
            return;
        }

        // Dialog id 0 with the stored mode preselected; the choice returns through onDialog(int,
        // int).
        SingleChoiceDialog.getInstance(0, ConfigurationManager.getDecoderMode(getSolahActivity()), this).show(getFragmentManager(), "SINGLE_CHOICE_DIALOG");
    }

    /**
     * player 회전을 위한 다이얼로그 구성 선택 다이얼로그를 띄웁니다.
     */
    private void dialogRotationSetting() {
        if (getSolahActivity() == null) {
            return;
        }

        if (getFragmentManager() == null) {
            return;
        }

        SingleChoiceDialog.getInstance(2, ConfigurationManager.getRotation(getSolahActivity()), this).show(getFragmentManager(), "SINGLE_CHOICE_DIALOG");
    }

    /**
     * Content skip 설정을 위한 다이얼로그 설정 Dialog를 띄웁니다.
     */
    private void dialogSkipSetting() {
        if (getFragmentManager() == null) {
            return;
        }
        EditTextDialog.getInstance(2, this).show(getFragmentManager(), "EDIT_TEXT_DIALOG");
    }

    private void dialogDownloadStatus() {
        if (getSolahActivity() == null) {
            return;
        }

        // Uses the activity's support fragment manager rather than getFragmentManager, and gives a
        // null listener, so closing it changes nothing.
        CustomDialog.getInstance(38, 0, getSolahActivity().getResources().getString(R.string.message_unable_change_storage), null).show(getSolahActivity().getSupportFragmentManager(), "download-dialog");
    }


    //SharedPreferencese에 Auto 로그인 관련 처리
    void putAutoLogin(boolean isChecked) {
        // Stored as the strings "true" and "false", which getAutoLogin reads back.
        if (isChecked) {
            PreferenceUtil.getInstance(getSolahActivity()).putString("auto-login", "true");
        } else {
            PreferenceUtil.getInstance(getSolahActivity()).putString("auto-login", "false");
        }
    }

    boolean getAutoLogin() {
        // A missing value defaults to "false", and any value other than exactly "true" reads as
        // false.
        String autoLogin = PreferenceUtil.getInstance(getSolahActivity()).getString("auto-login", "false");

        if (StringUtil.equals(autoLogin, "true")) {
            return true;
        }

        return false;
    }
}
