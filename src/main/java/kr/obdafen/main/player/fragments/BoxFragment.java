/*
 * Hosts a two-tab header above child screens: the first tab opens the course list, the second
 * opens DownloadManager6, and a back image passes the press to the activity. onCreateView builds
 * and wires the header once and caches it. onClick routes taps to child screens, and
 * onActiveChildHistory restyles the tabs whenever the framework reports which child became active,
 * so the highlighted tab follows navigation rather than the last tap.
 */
package kr.obdafen.main.player.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.fragment.SolahFragment;
import pellabex.android.solah.sys.paper.PaperCompat;

import kr.obdafen.main.player.R;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;

public class BoxFragment extends SolahFragment implements IntentDataDefine, View.OnClickListener {

    TextView btnOne;
    TextView btnTwo;
    ImageView btnTopbk;
    View btnTap;
    /**
     * Cached header view, set by the first onCreateView so later calls skip inflation and listener
     * setup.
     */
    View rootView = null;




    public BoxFragment(SolahActivity solahActivity) {
        super(solahActivity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }

        final View mRootView = inflater.inflate(R.layout.fragment_box_download, container, false);
        btnTap = mRootView.findViewById(R.id.btn_tap);
        btnOne = mRootView.findViewById(R.id.btn_one);
        btnTwo = mRootView.findViewById(R.id.btn_two);
        // btnTap is looked up only so setVisibleTabBar can show or hide the whole bar; it gets no
        // click listener.
        btnTopbk = mRootView.findViewById(R.id.iv_mtop_back);


        btnOne.setOnClickListener(this);
        btnTwo.setOnClickListener(this);
        btnTopbk.setOnClickListener(this);




        rootView = mRootView;


        return mRootView;
    }

    @Override
    public synchronized boolean onBackPressed() {

        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_one) {
            // Both list fragments are registered through addExistCond before opening;
            // onActiveChildHistory maps the same pair to the first tab.
            CourseFragment.build(getSolahActivity()).addExistCond(LectureFragment.class).addExistCond(CourseFragment.class).open();
        } else if (id == R.id.btn_two) {
            DownloadManager6.build(getSolahActivity()).open();
        } else if (id == R.id.iv_mtop_back) {
            getSolahActivity().onBackPressed();
        }
    }


    /**
     * Paints the chosen tab white with primary-variant text and the other gray with gray_550 text;
     * an id that is neither tab button changes nothing.
     */
    private void setTabSettings2(int id){

        if (id == R.id.btn_one) {

            btnOne.setBackgroundResource(R.drawable.rounded_rect_white);
            btnOne.setTextColor(getResources().getColor(R.color.colorPrimaryVariant));
            btnTwo.setBackgroundResource(R.drawable.rounded_rect_gray);
            btnTwo.setTextColor(getResources().getColor(R.color.gray_550));

        } else if (id == R.id.btn_two) {

            btnOne.setBackgroundResource(R.drawable.rounded_rect_gray);
            btnOne.setTextColor(getResources().getColor(R.color.gray_550));
            btnTwo.setBackgroundResource(R.drawable.rounded_rect_white);
            btnTwo.setTextColor(getResources().getColor(R.color.colorPrimaryVariant));
        }
    }

    private void setVisibleTabBar(boolean bShow){

        // Null until onCreateView has run, in which case the call does nothing.
        if(btnTap != null){

            if(bShow){
                btnTap.setVisibility(View.VISIBLE);
            }else{
                btnTap.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onActiveChildHistory(PaperCompat paper) {
        super.onActiveChildHistory(paper);

        // Exact class comparison, so a subclass matches no branch and leaves the tabs as they
        // were. The lecture screen also selects the first tab because CourseFragment opens it from
        // the course list.
        if(paper.getClass().equals(CourseFragment.class)){

            setTabSettings2(R.id.btn_one);
            setVisibleTabBar(true);

        }else if(paper.getClass().equals(LectureFragment.class)){

            setTabSettings2(R.id.btn_one);
            setVisibleTabBar(true);

        }else if(paper.getClass().equals(DownloadManager6.class)){

            setTabSettings2(R.id.btn_two);
            setVisibleTabBar(true);

        }

    }


}
