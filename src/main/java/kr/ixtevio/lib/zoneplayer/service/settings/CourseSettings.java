/*
 * Supplies one app-provided subclass with the layout ids and delete-dialog texts for course and
 * lecture lists. It is registered once and then read through instance().
 */
package kr.ixtevio.lib.zoneplayer.service.settings;

import android.content.Context;

public abstract class CourseSettings {
    protected final Context context;
    private static CourseSettings INSTANCE = null;
    public static synchronized CourseSettings instance() {
        return INSTANCE;
    }
    /**
     * The first non-null argument wins. Later calls ignore their argument and return the stored
     * object, and passing null leaves it unset.
     */
    public static synchronized CourseSettings instance(CourseSettings campusString) {
        if (INSTANCE == null)
            INSTANCE = campusString;
        return INSTANCE;
    }

    public CourseSettings(Context context) {
        this.context = context;
    }

    public abstract int getCourseHolderLayoutId();
    public abstract int getLectureHolderLayoutId();

    public abstract String getDeleteCourseItemTitle();
    public abstract String getDeleteCourseItemMessage();
    public abstract String getDeleteSelectedCourseItemMessage();
}
