/*
 * Base fragment whose only addition is reporting the runtime subclass's simple class name.
 */
package pellabex.android.solah.sys.fragment;

import androidx.fragment.app.Fragment;

public class SolahBaseFragment extends Fragment
{
    public SolahBaseFragment()
    {
        super();
    }

    public String getClassSimpleName()
    {
        return getClass().getSimpleName();
    }
}
