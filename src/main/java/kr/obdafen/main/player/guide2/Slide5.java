/*
 * Last guide page. Tapping its start view first records in preferences that the guide was
 * finished, then reports the tap to a PagerItemsClickListener. When no listener was passed in, the
 * host activity is used as the listener if it implements the interface.
 */
package kr.obdafen.main.player.guide2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pellabex.android.solah.sys.fragment.SolahBaseFragment;

import kr.obdafen.main.player.R;
import kr.ixtevio.lib.util.PreferenceUtil;

public class Slide5 extends SolahBaseFragment {

    /**
     * Set only by the one-argument constructor, or filled in from the host activity on the first
     * tap.
     */
    PagerItemsClickListener pagerItemsClickListener;

    View viewStart;

    /**
     * After system recreation this constructor runs and the listener stays null, so the start view
     * falls back to the host activity when it implements the listener.
     */
    public Slide5() {
    }

    public Slide5(PagerItemsClickListener pagerItemsClickListener) {
        this();
        this.pagerItemsClickListener = pagerItemsClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.slide_5, container, false);


        viewStart = viewGroup.findViewById(R.id.view_start);
        viewStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 가이드 완료 표시 처리.
                PreferenceUtil.getInstance(getContext()).putBoolean("is-guide", true);
                
                // The flag is written before any listener lookup, so it is stored even when no
                // listener is found. If the host does not implement the interface, the tap only
                // records completion.
                if (pagerItemsClickListener == null && getActivity() instanceof PagerItemsClickListener)
                    pagerItemsClickListener = (PagerItemsClickListener) getActivity();
                // Passes the view's id, not a page position.
                if (pagerItemsClickListener != null)
                    pagerItemsClickListener.onClick(R.id.view_start);
            }
        });
        return viewGroup;
    }
}
