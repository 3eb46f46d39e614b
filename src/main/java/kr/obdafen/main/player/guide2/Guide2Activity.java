/*
 * Shows a five-page guide in a ViewPager and opens MainActivity when either the skip view is
 * tapped or the last page reports a tap on its start view. The activity passes itself to Slide5 as
 * a PagerItemsClickListener, so both exits end in the same startMainActivity call, and that call
 * finishes this activity.
 */
package kr.obdafen.main.player.guide2;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import kr.obdafen.main.player.IntroActivity;
import kr.obdafen.main.player.MainActivity;
import kr.obdafen.main.player.R;

public class Guide2Activity extends AppCompatActivity implements PagerItemsClickListener {


    ViewPager viewPager;
    View tvSkip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide2);

        viewPager = findViewById(R.id.vp_guide);

        tvSkip = findViewById(R.id.tv_skip);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMainActivity();
            }
        });


        // Pages appear in the order they are added. Only the last page is given a listener, so it
        // is the only page here that can end the guide from inside the pager.
        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), 1);
        guidePagerAdapter.addItem(new Slide1());
        guidePagerAdapter.addItem(new Slide2());
        guidePagerAdapter.addItem(new Slide3());
        guidePagerAdapter.addItem(new Slide4());
        guidePagerAdapter.addItem(new Slide5(this));
        viewPager.setAdapter(guidePagerAdapter);


    }


    private void startIntroActivity() {
        Intent intent = new Intent(this, IntroActivity.class);
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        finish();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task instead of stacking a
     * new one. finish() removes the guide, so Back does not return to it.
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        finish();
    }


    /**
     * The argument is ignored, so any report from a page ends the guide.
     */
    @Override
    public void onClick(int pos) {
        startMainActivity();
    }
}
