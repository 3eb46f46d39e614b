/*
 * Base activity that owns a PaperSettings table, a FetterManager and a SolahBroadcast, and
 * forwards most of its public calls to them. The constructor builds all three and then passes the
 * settings to the subclass through onAddPaperSettings, so lookups by page class can resolve a
 * registered setting and group id. Group-id lookups, the queries that depend on them and
 * back-press handling all lock on the FetterManager instance, so they share one monitor. Back
 * presses reach the subclass only when the FetterManager allows them, and activation events fan
 * out to registered story listeners.
 */
package pellabex.android.solah.sys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import pellabex.android.solah.sys.broadcast.BroadcastIntent;
import pellabex.android.solah.sys.broadcast.SolahBroadcast;
import pellabex.android.solah.sys.fetter.FetterManager;
import pellabex.android.solah.sys.intent.SolahIntent;
import pellabex.android.solah.sys.paper.PaperCompat;
import pellabex.android.solah.sys.paper.PaperSetting;
import pellabex.android.solah.sys.paper.PaperSettings;

public abstract class SolahActivity extends SolahBaseActivity {

    /**
     * Starts as this class's simple name and is replaced in the constructor by the runtime
     * subclass name, so log lines name the concrete activity.
     */
    protected String TAG_NAME = SolahActivity.class.getSimpleName();

    private PaperSettings mPaperSettings = null;
    private FetterManager mFetterManager = null;
    private SolahBroadcast mSolahBroadcastManager = null;

    /**
     * Created in the constructor with no looper argument, so it is bound to the looper of the
     * thread that constructs the activity.
     */
    private Handler mHandler = null;

    public SolahActivity() {
        TAG_NAME = getClass().getSimpleName();
        mHandler = new Handler();

        mPaperSettings = new PaperSettings();
        mFetterManager = new FetterManager(this);
        mSolahBroadcastManager = new SolahBroadcast(this);
        // Runs last, after all three managers exist, so the subclass may use them. It runs before
        // the subclass's own field initializers and constructor body, so subclass fields are still
        // unset at this point. The story listener manager is already set, because this class's
        // field initializers run before this constructor body.
        onAddPaperSettings(mPaperSettings);
    }

    /**
     * Subclasses register their PaperSetting entries here; a class left out gives a null setting
     * and group id -1 in the lookups below.
     */
    protected abstract void onAddPaperSettings(PaperSettings paperSettings);

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Locks on the FetterManager, the same monitor used by the group-id lookups and onBackPressed.
     */
    public PaperSetting getPaperSetting(Class<?> paperClazz) {
        synchronized (mFetterManager) {
            return mPaperSettings.get(paperClazz);
        }
    }

    public PaperSetting getPaperSetting(PaperCompat paperCompat) {
        // Looks up by the runtime class of the given instance.
        return getPaperSetting(paperCompat.getClass());
    }

    public int getConfiguredGroupId(Class<?> paperClazz) {
        synchronized (mFetterManager) {
            PaperSetting paperSetting = mPaperSettings.get(paperClazz);
            if (paperSetting != null) {
                return paperSetting.getDefaultGroupId();
            }
            // -1 marks a class with no registered setting; callers pass it on to the FetterManager
            // unchanged.
            return -1;
        }
    }

    public FetterManager getFetterManager() {
        return mFetterManager;
    }

    public boolean isLastPaperCompat(PaperCompat paperCompat) {
        PaperCompat lastPaperCompat = getLastPaperCompat();
        // Uses the last entry's equals, and gives false when getLastPaperCompat returns null.
        if (lastPaperCompat != null && lastPaperCompat.equals(paperCompat)) {
            return true;
        }
        return false;
    }

    public boolean isLastPaperCompat(Class<?> paperClazz) {
        PaperCompat lastPaperCompat = getLastPaperCompat();
        // Compares exact runtime classes with equals, so an instance of a subclass of paperClazz
        // does not count as a match.
        if (lastPaperCompat != null && lastPaperCompat.getClass().equals(paperClazz)) {
            return true;
        }
        return false;
    }

    public PaperCompat getLastPaperCompat() {
        return mFetterManager.getLastPaperCompat();
    }

    public PaperCompat getLastPaperCompat(int groupId) {
        return mFetterManager.getLastPaperCompat(groupId);
    }

    public PaperCompat getLastPaperCompat(Class<?> paperClazz) {
        // An unregistered class gives -1, which is handed to the FetterManager as is.
        int groupId = getConfiguredGroupId(paperClazz);
        return mFetterManager.getLastPaperCompat(groupId);
    }

    public PaperCompat getEqualsLastPaperCompat(Class<?> paperClazz[]) {
        return mFetterManager.getEqualsLastPaperCompat(paperClazz);
    }

    public PaperCompat getLastPaperCompat(int[] groupIds) {
        return mFetterManager.getLastPaperCompat(groupIds);
    }

    public boolean containHistory(PaperCompat paperCompat) {
        return mFetterManager.contains(paperCompat);
    }

    /**
     * 그룹아이디는 등록된 아이디를 사용한다.
     */
    public boolean containConfiguredHistoryGroup(PaperCompat paperCompat) {
        synchronized (mFetterManager) {
            // getConfiguredGroupId re-enters the same monitor, so the group id and the contains
            // check are read under one hold of the lock.
            int groupId = getConfiguredGroupId(paperCompat.getClass());
            return containConfiguredHistoryGroup(groupId, paperCompat);
        }
    }

    /**
     * @param groupId 그룹아이디는 등록된 아이디를 사용한다.
     */
    public boolean containConfiguredHistoryGroup(int groupId, PaperCompat paperCompat) {
        return mFetterManager.contains(groupId, paperCompat);
    }

    public boolean containConfiguredHistoryGroup(Class<?> paperClazz) {
        synchronized (mFetterManager) {
            int groupId = getConfiguredGroupId(paperClazz);
            return mFetterManager.contains(groupId, paperClazz);
        }
    }

    /**
     * Empty hook for subclasses to override; nothing in this class calls it.
     */
    public void onBroadcast(BroadcastIntent intent) {}

    public void addBroadcastReceiver(String action, PaperCompat paperCompat) {
        mSolahBroadcastManager.add(action, paperCompat);
    }

    public void removeBroadcastReceiver(String action, PaperCompat paperCompat) {
        mSolahBroadcastManager.remove(action, paperCompat);
    }

    public void removeBroadcastReceiver(PaperCompat paperCompat) {
        mSolahBroadcastManager.remove(paperCompat);
    }

    public SolahIntent sendBroadcast2(BroadcastIntent intent) {
        return mSolahBroadcastManager.send(intent);
    }



    @Override
    public void onBackPressed() {
        synchronized (mFetterManager) {
            // When the FetterManager refuses, the press is consumed and the activity stays open.
            // The superclass back handling is not invoked in either branch; any closing is left to
            // onEndedBackPressed, which runs while the lock is still held.
            if (mFetterManager.canBackPressed() == false) {
                log(">>>>>>");
                log("onBackPressed: will be noclose----------------------");
                mFetterManager.printInfo();
                log("<<<<<<");
                return;
            } else {
                log(">>>>>>");
                log("onBackPressed: will be close------------------------");
                mFetterManager.printInfo();
                onEndedBackPressed();
                log("<<<<<<");
            }
        }
    }

    protected abstract void onEndedBackPressed();

    // 스토리리스너

    protected SolahFragmentListenerManager storyFragmentListenerManager = new SolahFragmentListenerManager();


    /**
     * Forwards to every registered story listener through sendActiveStoryListener.
     */
    public void onActiveHistory(PaperCompat paperCompat){
        sendActiveStoryListener(paperCompat);
    }
    public void onActiveChildHistory(PaperCompat parent, PaperCompat child){
        sendActiveChildStoryListener(parent, child);
    }

    public void addStoryListener(SolahFragmentListener storyFragmentListener) {
        storyFragmentListenerManager.addListener(storyFragmentListener);
    }


    public void removeStoryListener(SolahFragmentListener storyFragmentListener) {
        storyFragmentListenerManager.removeListener(storyFragmentListener);
    }

    public void sendActiveStoryListener(PaperCompat paperCompat) {
        storyFragmentListenerManager.sendActiveStoryListener(paperCompat);
    }


    public void sendActiveChildStoryListener(PaperCompat parentPaperCompat, PaperCompat activeChildPaperCompat) {
        storyFragmentListenerManager.sendActiveChildStoryListener(parentPaperCompat, activeChildPaperCompat);
    }

    protected void log(String text) {
        // The concrete class name becomes the bracketed title in the log line.
        SolahDev.log(TAG_NAME, text);
    }

    /**
     * getActivity, getContext and getSolahActivity all return this activity itself.
     */
    public SolahActivity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public SolahActivity getSolahActivity() {
        return this;
    }

}
