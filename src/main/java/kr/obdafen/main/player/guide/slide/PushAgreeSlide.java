/*
 * A guide page that inflates its layout and, once the view exists, looks up the agreement checkbox
 * and attaches a change listener to it. The checkbox is held in cb_agree, which stays null until
 * onViewCreated has run.
 */
package kr.obdafen.main.player.guide.slide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import pellabex.android.solah.sys.fragment.SolahBaseFragment;

import kr.obdafen.main.player.R;

public class PushAgreeSlide extends SolahBaseFragment {

    CheckBox cb_agree;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_custom_layout_2,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cb_agree = view.findViewById(R.id.cb_agree);
        cb_agree.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }
}
