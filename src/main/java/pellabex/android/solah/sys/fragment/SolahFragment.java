/*
 * Fragment-based paper. Almost every PaperCompat call is passed on to the PaperHelper built in the
 * constructor, and this class adds the fragment transactions. An open request arrives through
 * open(intent, parent), which stores the intent in the helper. If the fragment is not resumed, it
 * then starts a transaction, either directly or through the parent's openChild. If it is already
 * resumed, it updates the history and applies the intent at once. onResume finishes a deferred
 * open by firing the pending history activation, applying the stored intent and notifying the
 * parent. Public methods lock this object, and the open paths also lock the activity's
 * FetterManager.
 */
package pellabex.android.solah.sys.fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.SolahDev;
import pellabex.android.solah.sys.broadcast.BroadcastIntent;
import pellabex.android.solah.sys.fetter.ExistItem;
import pellabex.android.solah.sys.fetter.FetterManager;
import pellabex.android.solah.sys.intent.SolahIntent;
import pellabex.android.solah.sys.paper.PaperCompat;
import pellabex.android.solah.sys.paper.PaperHelper;
import pellabex.android.solah.sys.paper.PaperSetting;
import pellabex.android.solah.sys.scene.SolahScene;

public abstract class SolahFragment extends SolahBaseFragment implements PaperCompat
{
    /**
     * Set when open commits a transaction with history. The next onResume clears it and calls
     * onActiveHistory, so that activation fires once, after the fragment is actually resumed.
     */
    private boolean mIsWillBeActiveEvent = false;
    /**
     * Parent given to the last open(intent, parent) call, or null for a top-level open. onResume
     * uses it to tell the parent that this child became active.
     */
    private PaperCompat mParentPaperCompat = null;

    /**
     * Holds tag, settings, history and intent state for this paper. It is created with the
     * activity, so the activity must be supplied at construction.
     */
    private final PaperHelper mPaperHelper;

    public SolahFragment(SolahActivity activity)
    {
        super();

        this.mPaperHelper = new PaperHelper(activity, this);
        // Gives the helper a default tag; callers may replace it through setTagName.
        this.mPaperHelper.setTagName("SolahFragment");
    }

    synchronized protected PaperCompat getParentPaperCompat()
    {
        return this.mParentPaperCompat;
    }

    @Override
    synchronized public String getTagName()
    {
        return this.mPaperHelper.getTagName();
    }

    @Override
    synchronized public void setTagName(String tagName)
    {
        this.mPaperHelper.setTagName(tagName);
    }

    @Override
    synchronized public SolahActivity getSolahActivity()
    {
        return this.mPaperHelper.getSolahActivity();
    }

    @Override
    synchronized public PaperCompat getPaperCompat()
    {
        return this;
    }

    @Override
    synchronized public PaperSetting getPaperSetting()
    {
        return this.mPaperHelper.getPaperSetting();
    }

    @Override
    synchronized public FetterManager getFetterManager()
    {
        return this.mPaperHelper.getFetterManager();
    }

    @Override
    synchronized public PaperHelper getPaperHelper()
    {
        return this.mPaperHelper;
    }

    @Override
    synchronized public int getCurrentGroupId()
    {
        return this.mPaperHelper.getCurrentGroupId();
    }

    @Override
    synchronized public SolahIntent getLastIntent()
    {
        return this.mPaperHelper.getLastIntent();
    }

    @Override
    synchronized public void onCreateIntent(SolahIntent intent, boolean isCreated)
    {
        this.mPaperHelper.onCreateIntent(intent, isCreated);
    }
    
    /**
     * Left empty, so new intents are ignored unless a subclass overrides this.
     */
    @Override
    synchronized public void onNewIntent(SolahIntent intent)
    {
        //do nothing
    }

    /**
     * Default returns true and does nothing else; subclasses override this to change back
     * handling.
     */
    @Override
    synchronized public boolean onBackPressed()
    {
        return true;
    }

    @Override
    synchronized public boolean open()
    {
        return this.mPaperHelper.open();
    }

    @Override
    synchronized public boolean open(int containerViewId)
    {
        return this.mPaperHelper.open(containerViewId);
    }

    @Override
    synchronized public boolean open(boolean pushHistory)
    {
        return this.mPaperHelper.open(pushHistory);
    }

    @Override
    synchronized public boolean openChild(PaperCompat paperCompat)
    {
        return this.mPaperHelper.openChild(paperCompat);
    }

    @Override
    synchronized public boolean openChild(int containerViewId, PaperCompat paperCompat)
    {
        return this.mPaperHelper.openChild(containerViewId, paperCompat);
    }

    @Override
    synchronized public boolean openChild(boolean pushHistory, PaperCompat paperCompat)
    {
        return this.mPaperHelper.openChild(pushHistory, paperCompat);
    }

    @Override
    synchronized public void onActiveHistory()
    {
        this.mPaperHelper.onActiveHistory();
    }

    @Override
    synchronized public void onActiveChildHistory(PaperCompat paperCompat)
    {
        this.mPaperHelper.onActiveChildHistory(paperCompat);
    }

    @Override
    synchronized public void onBroadcast(BroadcastIntent broadcastIntent)
    {
        //do nothing
    }

    /**
     * Replaces whatever occupies containerViewId with this fragment. It returns false without any
     * transaction when the activity has no fragment manager or the id is zero or negative. A true
     * result only means the commit was queued, because fragment commits run asynchronously.
     */
    @Override
    synchronized public boolean open(boolean addHistory, int containerViewId)
    {
        synchronized (this.getFetterManager())
        {
            FragmentManager fm = this.getSolahActivity().getSupportFragmentManager();
            if (fm == null)
                return false;

            if (containerViewId <= 0)
                return false;

            // The flag is set before the commit, so the onResume that follows this transaction
            // finds it and fires onActiveHistory.
            if(addHistory == true)
            {
                this.mIsWillBeActiveEvent = true;
            }

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(containerViewId, this);
            ft.commitAllowingStateLoss();

            // History is pushed right after queuing the commit, before the fragment has resumed.
            if(addHistory == true)
            {
                this.mPaperHelper.pushHistory();
            }

            SolahDev.log("SolahFragment", "open " + this.getClassSimpleName());
        }

        return true;
    }

    /**
     * Chooses the helper's hosting path by the child's runtime type. A null child or any other
     * PaperCompat type returns false.
     */
    @Override
    synchronized public boolean openChild(boolean addHistory, int containerViewId, PaperCompat paperCompat)
    {
        if(paperCompat instanceof SolahFragment)
        {
            SolahDev.log("SolahFragment", "openChild " + paperCompat.getClass().getSimpleName() + " of " + this.getClass().getSimpleName());

            return this.mPaperHelper.openChildOnFragment(addHistory, containerViewId, paperCompat);
        }
        else if(paperCompat instanceof SolahScene)
        {
            SolahDev.log("SolahFragment", "openChild " + paperCompat.getClass().getSimpleName() + " of " + this.getClass().getSimpleName());

            return this.mPaperHelper.openChildOnScene(addHistory, containerViewId, paperCompat);
        }

        return false;
    }

    /**
     * Entry point used by SolahIntent once it has found or created this paper; paperCompat is the
     * parent or null. The resumed check decides the route. A paper that is not yet resumed gets a
     * transaction, and its coming onResume applies the intent. A paper that is already on screen
     * gets no new onResume, so history and the intent are applied here.
     */
    @Override
    synchronized public void open(SolahIntent intent, PaperCompat paperCompat)
    {
        synchronized (this.getFetterManager())
        {
            this.mParentPaperCompat = paperCompat;

            ExistItem.Type ExistState = intent.getExistState();
            
            switch(ExistState)
            {
                case LAST_ITEM:
                case CONTAIN_ITEM:
                    ;
                    break;
                default:
                {
                    this.mPaperHelper.setOpenIntent(intent);
                    break;
                }
            }
            // Stores the intent in the helper for onPatchOpenIntent, whether it runs here or later
            // in onResume.
            this.mPaperHelper.setOpenIntent(intent);

            if(paperCompat != null)
            {
                // Not resumed, so the parent opens this fragment as a child; the pending intent is
                // applied on resume.
                if (this.isResumed() == false)
                {
                    paperCompat.openChild(this);
                }
                else
                {
                    // Already resumed, so no transaction is needed. Record this paper in the
                    // parent's child history, activate it, and apply the intent at once.
                    paperCompat.getPaperHelper().pushChildHistory(this);
                    paperCompat.onActiveChildHistory(this);

                    this.mPaperHelper.onPatchOpenIntent();
                }
            }
            else
            {
                if(this.isResumed() == false)
                {
                    // Top-level open through the helper; onResume then completes the intent.
                    this.open();
                }
                else
                {
                    // Already on screen, so the order is: push own history, activate, then apply
                    // the intent.
                    this.mPaperHelper.pushHistory();
                    this.onActiveHistory();
                    
                    this.mPaperHelper.onPatchOpenIntent();
                }
            }
        }
    }

    /**
     * Both this method and close below are left empty; subclasses supply any behaviour.
     */
    @Override
    synchronized public void dispatchBackgroundOnFetter()
    {
        //do nothing
    }

    @Override
    synchronized public void close()
    {
        //do nothing
    }

    /**
     * Runs after the transactions queued by the open methods. It consumes the pending activation
     * flag, applies any stored open intent and, for a child, notifies the parent.
     */
    @Override
    public void onResume()
    {
        synchronized(this)
        {
            super.onResume();

            synchronized(this)
            {
                if(this.mIsWillBeActiveEvent)
                {
                    this.mIsWillBeActiveEvent = false;
                    this.onActiveHistory();
                }

                this.mPaperHelper.onPatchOpenIntent();

                if (this.mParentPaperCompat != null)
                    this.mParentPaperCompat.onActiveChildHistory(this);
            }
        }
    }

    /**
     * The hide and show methods reuse the activity's support fragment manager and commit allowing
     * state loss, so they can run after state has been saved.
     */
    synchronized public void hide()
    {
        FragmentTransaction ft = this.getSolahActivity().getSupportFragmentManager().beginTransaction();
        ft.hide(this);
        ft.commitAllowingStateLoss();
    }

    /**
     * The four animation resource ids go to setCustomAnimations in exactly the order they are
     * received.
     */
    synchronized public void hide(int enter, int enterBack, int exit, int exitBack)
    {
        FragmentTransaction ft = this.getSolahActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(enter, enterBack, exit, exitBack);
        ft.hide(this);
        ft.commitAllowingStateLoss();
    }

    synchronized public void show()
    {
        FragmentTransaction ft = this.getSolahActivity().getSupportFragmentManager().beginTransaction();
        ft.show(this);
        ft.commitAllowingStateLoss();
    }

    synchronized public void show(int enter, int enterBack, int exit, int exitBack)
    {
        FragmentTransaction ft = this.getSolahActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(enter, enterBack, exit, exitBack);
        ft.show(this);
        ft.commitAllowingStateLoss();
    }
}
