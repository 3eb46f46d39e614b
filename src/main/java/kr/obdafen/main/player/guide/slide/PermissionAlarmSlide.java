/*
 * An intro slide that fills a fixed layout with an image and text, sets its background and button
 * colors, and lets the user move on. Two helper checks report whether the app may draw over other
 * apps and whether it may write to external storage.
 */
package kr.obdafen.main.player.guide.slide;

import agency.tango.materialintroscreen.SlideFragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kr.obdafen.main.player.R;

public class PermissionAlarmSlide extends SlideFragment {
    @Override
    public int backgroundColor() {
        return R.color.colorPrimary;
    }

    @Override
    public int buttonsColor() {
        return R.color.gray_800;
    }

    /**
     * Returning true means this slide never blocks moving to the next one, regardless of what the
     * permission checks report.
     */
    @Override
    public boolean canMoveFurther() {
        return true;
    }

    /**
     * Below API 23 there are no runtime permissions, so the check returns true. From API 23 on,
     * the answer comes from Settings.canDrawOverlays for this fragment's context.
     */
    public boolean checkOverlayPermission() {
        // 오버레이 퍼미션
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            if (Settings.canDrawOverlays(getContext())) {    // 다른 앱 위에 표시 권한
                return true;
            } else {
                return false;
            }
        }
    }
    /**
     * Uses the same version gate as the overlay check. From API 23 on, it returns true only when
     * WRITE_EXTERNAL_STORAGE is granted.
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
        View view = inflater.inflate(R.layout.slide_permission_alarm, container, false);

        ((ImageView) view.findViewById(R.id.image_slide)).setImageResource(R.drawable.ic_next);
        ((TextView) view.findViewById(R.id.txt_title_slide)).setText(R.string.retry);
        ((TextView) view.findViewById(R.id.txt_description_slide)).setText(R.string.retry);

        return view;
    }
}
