/*
 * Supplies course-list settings to the library: delete-dialog texts built around one fixed item
 * noun, and the row layouts for courses and lectures.
 */
package kr.obdafen.main.player.zoneplayer.settings;

import android.content.Context;

import kr.obdafen.main.player.R;
import kr.ixtevio.lib.zoneplayer.service.settings.CourseSettings;

public class CustomCourseSettings extends CourseSettings {

    public static final String COURSE_ITEM_TYPE_NAME = "강의";

    public CustomCourseSettings(Context context) {
        super(context);
    }

    @Override
    public String getDeleteCourseItemTitle() {
        return context.getResources().getString(R.string.dialog_title_common);
    }

    @Override
    public String getDeleteCourseItemMessage() {
        // The noun fills the format argument, so dialog_message_delete_item needs exactly one
        // placeholder.
        return context.getResources().getString(R.string.dialog_message_delete_item, COURSE_ITEM_TYPE_NAME);
    }

    @Override
    public int getCourseHolderLayoutId() {
        return  R.layout.row_course;
    }

    @Override
    public String getDeleteSelectedCourseItemMessage() {
        // This text is built by concatenation rather than from resources, so it does not follow
        // strings.xml.
        return "선택한 " + COURSE_ITEM_TYPE_NAME + "를 삭제하시겠습니까?";
    }

    @Override
    public int getLectureHolderLayoutId() {
        return R.layout.row_lecture;
    }

}
