/*
 * Guide page that inflates the slide_4 layout and can hold a PagerItemsClickListener.
 */
package kr.obdafen.main.player.guide2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pellabex.android.solah.sys.fragment.SolahBaseFragment;

import kr.obdafen.main.player.R;

public class Slide4 extends SolahBaseFragment {

    PagerItemsClickListener pagerItemsClickListener;

    /**
     * The fragment framework recreates fragments through the public no-argument constructor, so it
     * must stay. The one-argument constructor chains to it and then stores the listener.
     */
    public Slide4() {
    }

    public Slide4(PagerItemsClickListener pagerItemsClickListener) {
        this();
        this.pagerItemsClickListener = pagerItemsClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.slide_4, container, false);
        return viewGroup;
    }
}
