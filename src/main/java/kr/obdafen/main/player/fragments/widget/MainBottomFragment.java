/*
 * A bottom menu bar with four entries that opens the matching screen when tapped and highlights
 * the entry for the group that becomes active. The constructor registers the fragment as a story
 * listener and as a receiver for three broadcast actions. Story callbacks compare the current
 * group id with GroupSettings ids and call show plus switchBottom2, which turns every icon off
 * before turning one on. The view is inflated once and cached, and the image fields stay null
 * until initView runs, so every icon update checks for null. A broadcast can also slide the bar in
 * or out.
 */
package kr.obdafen.main.player.fragments.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.SolahFragmentListener;
import pellabex.android.solah.sys.broadcast.BroadcastIntent;
import pellabex.android.solah.sys.fragment.SolahFragment;
import pellabex.android.solah.sys.paper.PaperCompat;

import kr.obdafen.main.player.R;
import kr.obdafen.main.player.fragments.CourseFragment;
import kr.obdafen.main.player.fragments.DownloadManager6;
import kr.obdafen.main.player.fragments.HomeFragment;
import kr.obdafen.main.player.fragments.LectureFragment;
import kr.obdafen.main.player.fragments.SettingWebFragment;
import kr.obdafen.main.player.fragments.StudyFragment;
import kr.ixtevio.lib.zoneplayer.service.fragments.intent.WebFragmentIntent;
import kr.ixtevio.lib.zoneplayer.service.settings.GroupSettings;

public class MainBottomFragment extends SolahFragment implements SolahFragmentListener {
    /**
     * Cached root view that onCreateView returns on later calls instead of inflating again.
     */
    View mRootView= null;

    /**
     * Menu entries with the fixed values 1 to 4 from getValue. switchBottom2 selects by the enum
     * constant itself, not by these values.
     */
    public enum MenuType {
        M_HOME(1),
        M_MY(2),
        M_DOWNLOAD(3),
        M_SETTING(4);


        private final int value;
        MenuType(final int newValue) {
            value = newValue;
        }
        public int getValue() { return value; }
    }


    /**
     * Compares the active group id with home, my page, the three download box ids and web setting,
     * in that order, and the first match shows the bar and highlights its entry. An id that
     * matches none of them leaves both visibility and highlight unchanged.
     */
    @Override
    public void onActiveStoryListener(PaperCompat pager) {
        GroupSettings settings = GroupSettings.instance();
        int id = pager.getCurrentGroupId();
        MainBottomFragment.MenuType menutype = null;
        
        if(id == settings.getHome()) {
            show();
            menutype = MainBottomFragment.MenuType.M_HOME;
            switchBottom2(menutype);
        } else {
            if(id == settings.getMypage()) {
                show();
                menutype = MainBottomFragment.MenuType.M_MY;
                switchBottom2(menutype);
            } else {
                // Any of the three download box ids maps to the same download entry.
                if(id == settings.getDlBox() || id == settings.getDledBox() || id == settings.getDlingBox()) {
                    show();
                    menutype = MainBottomFragment.MenuType.M_DOWNLOAD;
                    switchBottom2(menutype);
                }else {
                    //setting
                    if(id == settings.getWebSetting()) {
                        show();
                        menutype = MainBottomFragment.MenuType.M_SETTING;
                        switchBottom2(menutype);
                    }



                }
            }
        }
    }

    /**
     * For child groups only the download box id is handled, so a child pager in any other group
     * leaves the bar as it is.
     */
    @Override
    public void onActiveChildStoryListener(PaperCompat pager, PaperCompat parent) {
        GroupSettings settings = GroupSettings.instance();
        int id = pager.getCurrentGroupId();

        if(id == settings.getDlBox()) {
            show();
            switchBottom2(MenuType.M_DOWNLOAD);
        }
    }

    /**
     * Registration does not depend on the view. If a callback reaches switchBottom2 before
     * initView has run, its null checks let it pass without touching any icon.
     */
    public MainBottomFragment(SolahActivity activity) {
        super(activity);
        activity.addStoryListener(this);

        activity.addBroadcastReceiver("ACTION_ON_CHANGE_HISTORY", this);
        activity.addBroadcastReceiver("ACTION_ON_CHANGE_SCROLL", this);
        activity.addBroadcastReceiver("ACTION_SET_BOTTOM_MENU_VISIBLE", this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps the click listeners and icon state from the first
        // inflation when the view is requested again.
        if (mRootView != null) {
            return mRootView;
        }
        View view = inflater.inflate(R.layout.fragment_bottom_main, container, false);
        initView(view);
        mRootView = view;
        return view;
    }
    View iv_study;
    View iv_home;
    View iv_box;
    View iv_setting;

    ImageView iv_back_image, iv_next_image;
    View iv_back, iv_next;
    ImageView iv_home_image;
    ImageView iv_study_image;
    ImageView iv_box_image;
    ImageView iv_setting_image;
    /**
     * Each click builds the target fragment and opens it with setSelectGroup. The home, my and
     * setting entries also pass a web URL taken from string resources.
     */
    private void initView(View mainView) {
        iv_study = mainView.findViewById(R.id.iv_study_room);
        iv_study.setOnClickListener(v -> {
            StudyFragment.build(getSolahActivity()).setWeburl(getString(R.string.url_my)).setSelectGroup().open();
        });
        iv_home = mainView.findViewById(R.id.iv_special_lecture);
        iv_home.setOnClickListener(v -> {

            HomeFragment.build(getSolahActivity()).setWeburl(getString(R.string.url_home)).setSelectGroup().open();
        });

        iv_box = mainView.findViewById(R.id.iv_box);
        iv_box.setOnClickListener(v -> {
            // The box entry passes no URL and instead adds exist conditions naming the lecture,
            // course and download manager fragment classes.
            CourseFragment.build(getSolahActivity())
                    .addExistCond(LectureFragment.class)
                    .addExistCond(CourseFragment.class)
                    .addExistCond(DownloadManager6.class)
                    .setSelectGroup()
                    .open();
        });
        iv_setting = mainView.findViewById(R.id.iv_setting_up);
        iv_setting.setOnClickListener(v -> {

            SettingWebFragment.build(getSolahActivity()).setWeburl(getString(R.string.url_setting)).setSelectGroup().open();
        });


        iv_home_image = mainView.findViewById(R.id.iv_special_lecture_image);
        iv_study_image = mainView.findViewById(R.id.iv_study_room_image);
        iv_box_image = mainView.findViewById(R.id.iv_box_image);
        iv_setting_image = mainView.findViewById(R.id.iv_setting_up_image);
        // The transparent background lets content behind the bar show through around the icons.
        mainView.setBackgroundResource(R.color.transparent);
    }

    long tempPreTime = 0;

    boolean checkBottom = false;

    int __nTestCnt = 0;

    /**
     * Puts all four icons into their off image, skipping any field that is still null.
     */
    private void setResetBottom() {
        if (iv_home_image != null)
            iv_home_image.setImageResource(R.drawable.menu_01_off);
        if (iv_study_image != null)
            iv_study_image.setImageResource(R.drawable.menu_02_off);
        if (iv_box_image != null)
            iv_box_image.setImageResource(R.drawable.menu_03_off);
        if (iv_setting_image != null) {

            iv_setting_image.setImageResource(R.drawable.menu_04_off);
        }
    }

    /**
     * Resetting first leaves at most one entry on after the call. For example, M_DOWNLOAD turns
     * home, my and setting off and then turns box on.
     */
    private void switchBottom2(MenuType menuType) {
        setResetBottom();
        switch (menuType) {
            case M_HOME:
                if (iv_home_image != null)
                    iv_home_image.setImageResource(R.drawable.menu_01_on);
                break;

            case M_MY:
                if (iv_study_image != null)
                    iv_study_image.setImageResource(R.drawable.menu_02_on);
                break;

            case M_DOWNLOAD:
                if (iv_box_image != null)
                    iv_box_image.setImageResource(R.drawable.menu_03_on);
                break;

            case M_SETTING:
                if (iv_setting_image != null)
                    iv_setting_image.setImageResource(R.drawable.menu_04_on);
                break;
        }
    }


    @Override
    public void onBroadcast(BroadcastIntent paramBroadcastIntent) {
        // The parent handler runs first, and only then does this fragment act on the action
        // string.
        super.onBroadcast(paramBroadcastIntent);
        String action = paramBroadcastIntent.getAction();

        if (action.equals("ACTION_ON_CHANGE_HISTORY")) {
            if (paramBroadcastIntent instanceof WebFragmentIntent) {
                WebFragmentIntent intent = (WebFragmentIntent) paramBroadcastIntent;
            }
        } else if (action.equals("ACTION_SET_BOTTOM_MENU_VISIBLE")) {
            // A true result from getBoolean(true) slides the bar in, and any other result slides
            // it out. Both directions use the same four animation resources.
            if(paramBroadcastIntent.getBoolean(true) == true) {
                show(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);
            } else {
                hide(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);
            }
        }
    }



}
