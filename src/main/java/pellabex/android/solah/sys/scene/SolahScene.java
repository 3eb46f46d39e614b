/*
 * A scene is a page that puts its view straight into a container found by id in the activity,
 * replacing whatever the container held. Most page calls go to a PaperHelper made in the
 * constructor. open(SolahIntent, parent) stores the parent and intent, asks the parent to
 * openChild(this) or opens itself, then calls onResume. open(addHistory, parentLayoutId) inflates
 * through onCreateView, records the container and view, and pushes history; its flag makes the
 * next onResume fire onActiveHistory once. Most methods lock the scene and the FetterManager.
 */
package pellabex.android.solah.sys.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.SolahDev;
import pellabex.android.solah.sys.broadcast.BroadcastIntent;
import pellabex.android.solah.sys.fetter.FetterManager;
import pellabex.android.solah.sys.fragment.SolahFragment;
import pellabex.android.solah.sys.intent.SolahIntent;
import pellabex.android.solah.sys.paper.PaperCompat;
import pellabex.android.solah.sys.paper.PaperHelper;
import pellabex.android.solah.sys.paper.PaperSetting;

public abstract class SolahScene implements PaperCompat
{
	/**
	 * Set by open(true, id) and cleared by onResume, so that open produces exactly one
	 * onActiveHistory call.
	 */
	private boolean mIsWillBeActiveEvent = false;
	/**
	 * Stays null for a scene opened without a parent. When set, onResume reports this scene to it
	 * through onActiveChildHistory.
	 */
	private PaperCompat mParentPaperCompat = null;

    /**
     * View state written by open(boolean, int) or by the setters below. mIsAddView is what
     * isResumed and isAdded return.
     */
    private View mCurrentCreatedView = null;
    private ViewGroup mCurrentContainer = null;
    private int mCurrentParentLayoutId = 0;
    private boolean mIsAddView = false;
    
	private final PaperHelper mPaperHelper;

	public SolahScene(SolahActivity solahActivity)
	{
		// The tag defaults to "SolahScene" until setTagName replaces it.
		mPaperHelper = new PaperHelper(solahActivity, this);
		mPaperHelper.setTagName("SolahScene");
	}

	protected synchronized PaperCompat getParentPaperCompat()
	{
		return mParentPaperCompat;
	}
	
	@Override
	public synchronized String getTagName()
	{
		return mPaperHelper.getTagName();
	}

	@Override
	public synchronized void setTagName(String tagName)
	{
		mPaperHelper.setTagName(tagName);
	}

	@Override
	public synchronized SolahActivity getSolahActivity()
	{
		return mPaperHelper.getSolahActivity();
	}

	@Override
	public synchronized PaperCompat getPaperCompat()
	{
		return this;
	}
	
	@Override
	public synchronized PaperSetting getPaperSetting()
	{
		return mPaperHelper.getPaperSetting();
	}

	@Override
	public synchronized FetterManager getFetterManager()
	{
		return mPaperHelper.getFetterManager();
	}

	@Override
	public synchronized PaperHelper getPaperHelper()
	{
		return mPaperHelper;
	}

	@Override
	public synchronized int getCurrentGroupId()
	{
		return mPaperHelper.getCurrentGroupId();
	}

	@Override
	public synchronized SolahIntent getLastIntent()
	{
		return mPaperHelper.getLastIntent();
	}

	@Override
	public synchronized void onCreateIntent(SolahIntent intent, boolean addHistory)
	{
		mPaperHelper.onCreateIntent(intent, addHistory);
	}

	@Override
	public synchronized void onNewIntent(SolahIntent intent)
	{
		
	}

	@Override
	public synchronized boolean onBackPressed()
	{
		return true;
	}

	@Override
	public synchronized boolean open()
	{
		return mPaperHelper.open();
	}

	@Override
	public synchronized boolean open(int newGroupId)
	{
		return mPaperHelper.open(newGroupId);
	}

	@Override
	public synchronized boolean open(boolean addHistory)
	{
		return mPaperHelper.open(addHistory);	// 무조건 호출함.
	}

	@Override
	public synchronized boolean openChild(PaperCompat paperCompat)
	{
		return mPaperHelper.openChild(paperCompat);
	}

	@Override
	public synchronized boolean openChild(int newGroupId, PaperCompat paperCompat)
	{
		return mPaperHelper.openChild(newGroupId, paperCompat);
	}

	@Override
	public synchronized boolean openChild(boolean addHistory, PaperCompat paperCompat)
	{
		return mPaperHelper.openChild(addHistory, paperCompat);
	}

	@Override
	public synchronized void onActiveHistory()
	{
		mPaperHelper.onActiveHistory();
	}

	@Override
	public synchronized void onActiveChildHistory(PaperCompat paperCompat)
	{
		mPaperHelper.onActiveChildHistory(paperCompat);
	}
	
	@Override
	public synchronized void onBroadcast(BroadcastIntent broadcastIntent)
	{
		
	}

	// ================= 현재 씬에서 사용될 함수

    public View getCurrentCreatedView()
    {
        return mCurrentCreatedView;
    }

    public void setCurrentCreatedVie(View currentCreatedView)
    {
        mCurrentCreatedView = currentCreatedView;
    }

    public void setCurrentContainer(ViewGroup currentContainer)
    {
        mCurrentContainer = currentContainer;
    }

    public void setCurrentParentLayoutId(int currentParentLayoutId)
    {
        mCurrentParentLayoutId = currentParentLayoutId;
    }

    /**
     * These setters write the same state as open(boolean, int) without inflating anything or
     * taking any lock.
     */
    public void setIsAddView(boolean isAddView)
    {
        mIsAddView = isAddView;
    }

    @Override
	public synchronized boolean open(boolean addHistory, int parentLayoutId)
	{
		// Locks are taken scene first, then FetterManager. openChild takes FetterManager and then
		// the child's monitor.
		synchronized(getFetterManager())
		{
			ViewGroup parentView = (ViewGroup)getSolahActivity().findViewById(parentLayoutId);
			// A missing container returns false before any state or history flag changes.
			if( parentView == null ) return false;
			
			if( addHistory ) mIsWillBeActiveEvent = true;
			
			LayoutInflater layoutInflater = LayoutInflater.from(getSolahActivity());
			// The new view is inflated before the old children are removed. With the base
			// onCreateView returning null, the container is just emptied.
			View view = onCreateView(layoutInflater, parentView, null);
			parentView.removeAllViews();
			if( view != null )
			{
				parentView.addView(view);
			}

            // This runs even when the view is null, so the scene counts as resumed after any
            // successful open.
            mCurrentContainer = parentView;
            mCurrentParentLayoutId = parentLayoutId;
            mCurrentCreatedView = view;
            mIsAddView = true;

            if( addHistory )
			{
				// History is pushed only after the view is attached.
				mPaperHelper.pushHistory();
			}

			SolahDev.log("SolahScene", "open " + getClass().getSimpleName());

			return true;
		}
	}

	/**
	 * This method is not synchronized on the scene. It returns false if no view has been opened
	 * yet, or if the child is neither a SolahScene nor a SolahFragment.
	 */
	@Override
	public boolean openChild(boolean addHistory, int parentLayoutId, PaperCompat paperCompat)
	{
		synchronized(getFetterManager())
		{
			if( mCurrentCreatedView == null ) return false;

			// The outer check chooses whether to lock the child, and the inner check chooses which
			// helper routine places it.
			if( paperCompat instanceof SolahScene || paperCompat instanceof SolahFragment )
			{
				synchronized(paperCompat)
				{
					if( paperCompat instanceof SolahScene )
					{
						SolahDev.log("SolahScene", "openChild " + paperCompat.getClass().getSimpleName() + " of " + getClass().getSimpleName());
						return mPaperHelper.openChildOnScene(addHistory, parentLayoutId, paperCompat);
					}
					else if( paperCompat instanceof SolahFragment )
					{
						SolahDev.log("SolahScene", "openChild " + paperCompat.getClass().getSimpleName() + " of " + getClass().getSimpleName());
						return mPaperHelper.openChildOnFragment(addHistory, parentLayoutId, paperCompat);
					}
				}
			}

			return false;
		}
	}

	@Override
	public synchronized void open(SolahIntent solahIntent, PaperCompat parentPaperCompat)
	{
		synchronized(getFetterManager())
		{
			mParentPaperCompat = parentPaperCompat;
			
			switch(solahIntent.getExistState())
			{
			case LAST_ITEM:
				break;
			case CONTAIN_ITEM:
				break;
			default:
				break;
			}
			
			// The intent is stored before opening, so onPatchOpenIntent in the onResume below can
			// apply it.
			mPaperHelper.setOpenIntent(solahIntent);
			
			// With a parent, the parent's openChild decides where this scene goes. Without one,
			// the scene opens itself.
			if( parentPaperCompat != null )
			{
				parentPaperCompat.openChild(this);
			}
			else
			{
				this.open();
			}
			
			// onResume runs right after opening, while both locks are still held.
			onResume();
		}
	}

	@Override
	public synchronized void dispatchBackgroundOnFetter()
	{
		
	}

	@Override
	public synchronized void close()
	{
	}

	public synchronized boolean isResumed()
	{
		return mIsAddView;
	}

	@Override
	public void onResume()
	{
		synchronized(this)
		{
			synchronized(this)
			{
				// Example: open(true, id) sets the flag, this onResume calls onActiveHistory and
				// clears it, and a later onResume with no new open skips it.
				if( mIsWillBeActiveEvent )
				{
					mIsWillBeActiveEvent = false;
					onActiveHistory();
				}
				
				mPaperHelper.onPatchOpenIntent();
				// The parent is told only after the scene's own history event and intent patch.
				if( mParentPaperCompat != null )
				{
					mParentPaperCompat.onActiveChildHistory(this);
				}
			}
		}
	}

	@Override
	public synchronized View onCreateView(LayoutInflater layoutInflater, ViewGroup parentLayout, Bundle savedInstanceState)
	{
		// Subclasses return their content here. The container is emptied even when this returns
		// null.
		return null;
	}

	@Override
	public Context getContext() {
		// These accessors all resolve to the owning SolahActivity, so scene code can call the same
		// methods a fragment would.
		return getSolahActivity();
	}

	@Override
	public Activity getActivity() {
		return getSolahActivity();
	}

	@Override
	public Resources getResources() {
		return getSolahActivity().getResources();
	}

	@Override
	public String getString(int resId) {
		return getResources().getString(resId);
	}

	@Override
	public void startActivity(Intent intent) {
		getSolahActivity().startActivity(intent);
	}

	@Override
	public FragmentManager getFragmentManager() {
		return getSolahActivity().getSupportFragmentManager();
	}

	@Override
	public boolean isAdded() {
		// Counts as added once any open(boolean, int) has succeeded or setIsAddView(true) was
		// called.
		return isResumed();
	}

	// ================= 플레이스 홀더 처리

	@Override
	public void onCreate(Bundle bundle) {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

	}

	/**
	 * The open paths in this class call only onCreateView and onResume. None of them calls
	 * onCreate, onViewCreated, onDestroy or onPause.
	 */
	@Override
	public void onDestroy() {

	}

	@Override
	public void onPause() {

	}
}
