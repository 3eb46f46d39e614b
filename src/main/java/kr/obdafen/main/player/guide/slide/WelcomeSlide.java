/*
 * A first intro slide with a white background that fills its layout with an image, a title and a
 * description from fixed resources. It also provides a storage permission check that callers can
 * use. Unlike the alarm slide, it does not override canMoveFurther, so whether the user can move
 * on follows the base class.
 */
package kr.obdafen.main.player.guide.slide;

import agency.tango.materialintroscreen.SlideFragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kr.obdafen.main.player.R;

public class WelcomeSlide extends SlideFragment {
    @Override
    public int backgroundColor() {
        return R.color.white;
    }

    @Override
    public int buttonsColor() {
        return R.color.gray_800;
    }

    /**
     * Below API 23 storage access needs no runtime grant, so the check returns true. Otherwise it
     * returns true only when WRITE_EXTERNAL_STORAGE has been granted to this context.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            int writePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if(writePermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slide_welcome, container, false);

        ((ImageView) view.findViewById(R.id.image_slide)).setImageResource(R.drawable.ic_next);
        ((TextView) view.findViewById(R.id.txt_title_slide)).setText(R.string.retry);
        ((TextView) view.findViewById(R.id.txt_description_slide)).setText(R.string.retry_send_lms);

        return view;
    }
}
