/*
 * Stand-in for material-intro-screen's SlideFragment (the library is not served): one page of an
 * intro, with the colours the page gives and whether the intro may page on past it.
 */
package agency.tango.materialintroscreen;

import androidx.fragment.app.Fragment;

public abstract class SlideFragment extends Fragment {
    public abstract int backgroundColor();

    public abstract int buttonsColor();

    public boolean canMoveFurther() {
        return true;
    }
}
