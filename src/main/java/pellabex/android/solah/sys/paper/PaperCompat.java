/*
 * Contract for a screen component hosted by a SolahActivity: Android accessors, lifecycle
 * callbacks, open and openChild entry points, history callbacks and intent delivery. PaperHelper
 * works against it, routing the short open and openChild overloads into the four-argument forms
 * and pushing history through the FetterManager.
 */
package pellabex.android.solah.sys.paper;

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
import pellabex.android.solah.sys.broadcast.BroadcastIntent;
import pellabex.android.solah.sys.fetter.FetterManager;
import pellabex.android.solah.sys.intent.SolahIntent;

public interface PaperCompat {
	public Context getContext();
	public PaperCompat getPaperCompat();
	public Activity getActivity();
	public String getString(int resId);
	public FragmentManager getFragmentManager();
	public Resources getResources();
	public boolean isAdded();
	public void startActivity(Intent it);
	public void setTagName(String TAG_NAME);
	public String getTagName();
	
	public void onCreate(Bundle savedInstanceState);
	public void onResume();
	public void onPause();
	public void onDestroy();
	public void onActiveHistory();
	public void onActiveChildHistory(PaperCompat pc);
	public void dispatchBackgroundOnFetter();
	
	public void open(SolahIntent intent, PaperCompat parentPc);
	public boolean open();
	public boolean open(int layoutId);
	public boolean open(boolean isPlus);
	/**
	 * PaperHelper.open(int) calls this with isPlus true, and PaperHelper.open(boolean) passes the
	 * PaperSetting default layout id, returning false without calling it when that id is zero or
	 * less.
	 */
	public boolean open(boolean isPlus, int layoutId);
	
	public boolean openChild(PaperCompat pc);
	public boolean openChild(int layoutId, PaperCompat pc);
	public boolean openChild(boolean isPlus, PaperCompat pc);
	public boolean openChild(boolean isPlus, int layoutId, PaperCompat pc);
	public boolean onBackPressed();
	public void close();
	
	/**
	 * PaperHelper reaches a child's helper through this to set the child's group id before pushing
	 * the child into history.
	 */
	public PaperHelper getPaperHelper();
	public int getCurrentGroupId();
	
	public SolahActivity getSolahActivity();
	public PaperSetting getPaperSetting();
	public SolahIntent getLastIntent();
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	public void onViewCreated(View currentView, Bundle savedInstanceState);
	public FetterManager getFetterManager();
	public void onNewIntent(SolahIntent it);
	/**
	 * PaperHelper keeps the intent as both create and last intent only when isRecreate is true;
	 * otherwise the call changes nothing there.
	 */
	public void onCreateIntent(SolahIntent it, boolean isRecreate);
	public void onBroadcast(BroadcastIntent sit);
}
