/*
 * Dialog fragment that cannot be cancelled by default and can still be shown or dismissed after
 * the host has saved its state. show first tries the normal DialogFragment path. If that throws,
 * it records the failure and adds itself through its own transaction, committed allowing state
 * loss. dismiss always takes the state-loss route.
 */
package pellabex.android.solah.sys.fragment;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SolahDialogFragment extends DialogFragment
{
    /**
     * Records which path the last show call took. Both methods that use it hold this object's
     * lock.
     */
    private FIX_STATE isNormalityShowed = FIX_STATE.INIT;

    public static final int BUTTON_NEGATIVE  = -1;
    public static final int BUTTON_POSITIVE  = 1;
    public static final int BUTTON_NEUTRAL   = 0;

    /**
     * Extra code alongside the negative, neutral and positive button values.
     */
    public static final int BUTTON_BACK = 2;

    public SolahDialogFragment()
    {
        super();

        setCancelable(false);
    }

    @Override
    synchronized public void show(FragmentManager manager, String tag)
    {
        try
        {
            super.show(manager, tag);
            isNormalityShowed = FIX_STATE.SHOWED_NORMALITY;
        }
        catch(Exception e)
        {
            isNormalityShowed = FIX_STATE.SHOWED_NONE_NORMALITY;
        }

        // Reached only when super.show threw. The fragment is then added by hand with
        // commitAllowingStateLoss, which does not reject a commit made after the state was saved.
        if(isNormalityShowed == FIX_STATE.SHOWED_NONE_NORMALITY)
        {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    synchronized public void dismiss()
    {
        dismissAllowingStateLoss();
    }

    private enum FIX_STATE
    {
        INIT(0)
        , SHOWED_NORMALITY(1)
        , SHOWED_NONE_NORMALITY(2);

        private final int value;

        FIX_STATE(final int newValue)
        {
            value = newValue;
        }

        public int getValue()
        {
            return value;
        }
    }
}
