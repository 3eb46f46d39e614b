/*
 * Guide page that only inflates the slide_3 layout; it holds no state and sets no listeners.
 */
package kr.obdafen.main.player.guide2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pellabex.android.solah.sys.fragment.SolahBaseFragment;

import kr.obdafen.main.player.R;

public class Slide3 extends SolahBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host adds the returned view to the
        // container itself.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.slide_3, container, false);
        return viewGroup;
    }
}
