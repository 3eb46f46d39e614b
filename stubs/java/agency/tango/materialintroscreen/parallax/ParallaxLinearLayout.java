/*
 * Stand-in for material-intro-screen's ParallaxLinearLayout (the library is not served): the
 * LinearLayout root of a slide, without the parallax offset its children get while paging.
 */
package agency.tango.materialintroscreen.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ParallaxLinearLayout extends LinearLayout {
    public ParallaxLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
