/*
 * Describes a navigation request to a destination paper class, resolved through the owner
 * activity's PaperSetting for that class, with extras, flags and similar data kept in a wrapped
 * Android Intent. open moves the work to the main thread, and _open then makes the choices in a
 * fixed order. First it may redirect to a class matched by the exist conditions, then to the last
 * paper of the destination's group. Next it finds or creates the paper and classifies where it
 * sits in history. Finally it either opens the paper or first opens a configured parent class
 * through a cleaned clone that links back to this intent. Redirections are themselves cleaned
 * clones, and the fields they reset keep the same redirection from repeating. The outcome is left
 * in the create and position states and in the cached destination paper.
 */
package pellabex.android.solah.sys.intent;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.SolahDev;
import pellabex.android.solah.sys.fetter.ExistItem;
import pellabex.android.solah.sys.fetter.FetterManager;
import pellabex.android.solah.sys.paper.PaperCompat;
import pellabex.android.solah.sys.paper.PaperSetting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

public abstract class SolahIntent implements Cloneable
{
    /**
     * Log tag passed to SolahDev.error by error().
     */
    protected String TAG_NAME = "StoryIntent";

    /**
     * Source of the FetterManager, the paper settings, the handler for posting to the main thread
     * and the history queries.
     */
    protected SolahActivity mOwnerActivity = null;

    private Class<?> mDestinationClass = null;
    /**
     * Result cache. Once it is set, _open returns it at the first check and does nothing else, so
     * an intent resolves at most once. getCloned resets it for reuse.
     */
    private PaperCompat mDestinationPaperCompat = null;
    /**
     * Explicit parent set by openWidthParent. When present, the default parent class is not looked
     * up, and the paper opens directly under this parent.
     */
    private PaperCompat mByParentPaperCompat = null;
    /**
     * Set only on the clone made to open a parent class, and points back to the intent for the
     * child.
     */
    private SolahIntent mChildIntent = null;
    /**
     * Set only on clones made by openExistCond; getExistState turns null into NONE.
     */
    private ExistItem.Type mExistState = null;

    private Method mMethod = Method.NONE;
    private CreateState mCreateState = CreateState.NONE;
    private PositionState mPositionState = PositionState.NONE;

    /**
     * True only on intents built by openBackPressed.
     */
    private boolean mBackPressed = false;

    /**
     * Holds extras, flags, action, data and categories. Object.clone copies fields shallowly, so
     * unless a subclass overrides clone, every clone made here shares this same Intent.
     */
    protected final Intent mMyIntent = new Intent();

    /*
    Activity 관련의 10가지 인텐드 정보 (그 중에 Flag정보를 제외하고 설명하자면 8개네요.)

    Action (action that you want this intent to perform. e.g., Intent.ACTION_VIEW)
    Data (URI that references the data to be acted upon. e.g., URI)
    Category (name of the category that should handle the intent. e.g., CATEGORY_LAUNCHER or CATEGORY_HOME)
    Type (specifying an explicit type of intent data (MIME type). the system normally infers MIME type from the data itself. e.g., an image of type JPG)
    Component (name of a specific component to use with the intent)
    Extras (key-values pairs carrying additional information required to accomplish the intent)
    Flags (types of flags to indicate how to launch an activity)
    Package (name of application package of the Component)
    ---------------------------------------------------------------------------------------
    Intent Flags (intent.addFlags([flags]))
    */

    private ArrayList<Class<?>> mExistCond = null;
    /**
     * Set by setSelectGroup. It makes _open redirect to the last paper of the destination's
     * default group when that group id is above 0.
     */
    private boolean mSelectedGroup = false;
    /**
     * Set only on clones made by openLastElement, to the group whose last paper they open.
     */
    private Integer mFixedGroupId = null;

    public SolahIntent(SolahActivity activity, Class<?> clazz)
    {
        super();

        this.mOwnerActivity = activity;
        this.mDestinationClass = clazz;
    }

    public SolahActivity getStoryActivity()
    {
        return this.mOwnerActivity;
    }

    public SolahIntent getChildIntent()
    {
        return this.mChildIntent;
    }

    public Intent intent()
    {
        return this.mMyIntent;
    }

    private SolahIntent setMethod(Method op)
    {
        this.mMethod = op;

        return this;
    }

    public Method getMethod()
    {
        return this.mMethod;
    }

    public CreateState getCreateState()
    {
        return this.mCreateState;
    }

    public PositionState getPositionState()
    {
        return this.mPositionState;
    }

    public ExistItem.Type getExistState()
    {
        if(this.mExistState == null)
            return ExistItem.Type.NONE;

        return this.mExistState;
    }

    private void checkExistCond()
    {
        if(this.mExistCond == null)
        {
            this.mExistCond = new ArrayList<Class<?>>();
        }
    }

    /**
     * Conditions keep their insertion order and may repeat; they reach the FetterManager as an
     * array.
     */
    public SolahIntent addExistCond(Class<?> clazz)
    {
        this.checkExistCond();
        this.mExistCond.add(clazz);
        return this;
    }

    public SolahIntent setSelectGroup()
    {
        this.mSelectedGroup = true;
        return this;
    }

    public boolean getSelectGroup()
    {
        return this.mSelectedGroup;
    }

    /**
     * Returns null both when no condition was added and when the list is empty, so openExistCond
     * treats the two cases the same.
     */
    private Class<?>[] getExistConds()
    {
        if(this.mExistCond == null)
            return null;

        if(this.mExistCond != null && this.mExistCond.size() <= 0)
            return null;

        Class<?>[] classes = new Class<?>[this.mExistCond.size()];
        for(int i=0; i<this.mExistCond.size(); i++)
            classes[i] = this.mExistCond.get(i);

        return classes;
    }

    public Integer getFixedGroupId()
    {
        return this.mFixedGroupId;
    }

    public boolean isBackPressed()
    {
        return this.mBackPressed;
    }

    public boolean isMainLooper()
    {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Resets routing state so a clone starts as a fresh request. It keeps the owner activity, the
     * method, the selected-group and back-pressed flags, and the shared Intent extras. Clearing
     * the exist conditions stops a redirected clone from matching them again.
     */
    synchronized private void cleanForClone()
    {
        this.mByParentPaperCompat = null;
        this.mDestinationPaperCompat = null;
        this.mDestinationClass = null;
        this.mChildIntent = null;
        this.mExistState = null;
        this.mExistCond = null;

        this.mCreateState = CreateState.NONE;
        this.mPositionState = PositionState.NONE;

        this.mFixedGroupId = null;
    }
    
    public enum Method
    {
        /**
         * ONLY_CREATE is set by create() and makes _open return the paper without opening it.
         */
        NONE(0)
        , ONLY_CREATE(1);

        private final int value;

        Method(final int newValue)
        {
            this.value = newValue;
        }

        public int getValue()
        {
            return this.value;
        }
    }

    /**
     * CREATE means the setting built a new paper; EXIST_INSTANCE means the setting already held
     * one.
     */
    public enum CreateState
    {
        NONE(0)
        , CREATE(1)
        , EXIST_INSTANCE(2);

        private final int value;

        CreateState(final int newValue)
        {
            this.value = newValue;
        }

        public int getValue()
        {
            return this.value;
        }
    }

    /**
     * Where the resolved paper already sits, tested in this order: the activity's last paper, a
     * configured history group, then any history.
     */
    public enum PositionState
    {
        NONE(0)
        , CURRENT_PAPER_COMPAT(1)
        , CONTAIN_GROUP(2)
        , CONTAIN_ALL(3);

        private final int value;

        PositionState(final int newValue)
        {
            this.value = newValue;
        }

        public int getValue()
        {
            return this.value;
        }
    }

    /**
     * Runs _open on the calling thread with ONLY_CREATE. It returns the paper without opening it,
     * including when a parent class is configured. It returns null when an exist condition or
     * group redirection took over, or when the setting is missing or creation fails.
     */
    synchronized public PaperCompat create()
    {
        this.setMethod(Method.ONLY_CREATE);

        return this._open();
    }

    /**
     * Returns the setting's existing paper, possibly null, without creating one. Because it fills
     * the result cache, a later open or create on this intent returns at that check without
     * opening anything.
     */
    synchronized public PaperCompat instance()
    {
        FetterManager fetterManager = this.mOwnerActivity.getFetterManager();
        if (fetterManager == null)
        {
            this.error("Not found story history of story activity");
            return null;
        }

        synchronized (fetterManager)
        {
            PaperSetting storySetting = this.mOwnerActivity.getPaperSetting(this.mDestinationClass);
            if (storySetting == null)
            {
                this.error("Not found story setting: " + this.mDestinationClass);
                return null;
            }

            PaperCompat nextPaperCompat = storySetting.instance();
            this.mDestinationPaperCompat = nextPaperCompat;
            return nextPaperCompat;
        }
    }
    
    /**
     * Off the main thread, _open is posted to the activity's handler and this returns at once; on
     * the main thread it runs synchronously. Either way the paper returned by _open is dropped.
     */
    synchronized public void open()
    {
        if(this.isMainLooper() == false)
        {
            this.mOwnerActivity.getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    _open();
                }
            });

            return;
        }

        _open();
    }

    synchronized private PaperCompat _open()
    {
        if(this.mDestinationPaperCompat != null)
            return this.mDestinationPaperCompat;

        //-----------------------------------------------

        FetterManager fetterManager = this.mOwnerActivity.getFetterManager();
        if (fetterManager == null)
        {
            this.error("Not found story history of story activity");
            return null;
        }

        SolahIntent childStoryIntent = null;

        synchronized (fetterManager)
        {
            // A matching exist condition means a clone is already opening another class, so this
            // request stops here and returns null.
            if(this.openExistCond())
            {
                return null;
            }

            PaperSetting storySetting = this.mOwnerActivity.getPaperSetting(this.mDestinationClass);
            if (storySetting == null)
            {
                this.error("Not found story setting: " + this.mDestinationClass);
                return null;
            }

            int groupId = storySetting.getDefaultGroupId();
            // Example: the default group is 3 and the last paper of group 3 is of class B, while
            // the destination is A. A clone aimed at B with fixed group 3 opens, and this returns
            // null. If the last paper is already an A, or the group id is 0 or below, resolution
            // continues.
            if(this.mSelectedGroup == true && groupId > 0)
            {
                if(this.openLastElement(groupId))
                    return null;
            }

            Class<?> parentClass = null;
            // With an explicit parent, parentClass stays null, so the paper opens under that
            // parent instead of a configured default.
            if(this.mByParentPaperCompat == null)
                 parentClass = storySetting.getDefaultParentClass();

            PaperCompat nextPaperCompat = null;
            // This block runs for a direct open or for create(). A configured parent with a normal
            // open skips it, and the destination is not resolved yet.
            if(parentClass == null || this.getMethod() == Method.ONLY_CREATE)
            {
                // An existing instance is preferred, and a new one is created only when the
                // setting holds none.
                nextPaperCompat = storySetting.instance();
                if (nextPaperCompat == null)
                {
                    nextPaperCompat = storySetting.create(this.mOwnerActivity);
                    if (nextPaperCompat == null)
                    {
                        this.error("Not found story paperCompat instance: " + this.mDestinationClass);
                        return null;
                    }
                    this.mCreateState = CreateState.CREATE;
                }
                else
                {
                    this.mCreateState = CreateState.EXIST_INSTANCE;
                }
                PaperCompat lastPaperCompat = this.mOwnerActivity.getLastPaperCompat();
                // Uses equals, so the position check depends on how the paper class defines
                // equality.
                if(lastPaperCompat != null && lastPaperCompat.equals(nextPaperCompat))
                {
                    this.mPositionState = PositionState.CURRENT_PAPER_COMPAT;
                }
                else if(this.mOwnerActivity.containConfiguredHistoryGroup(nextPaperCompat))
                {
                    this.mPositionState = PositionState.CONTAIN_GROUP;
                }
                else if(this.mOwnerActivity.containHistory(nextPaperCompat))
                {
                    this.mPositionState = PositionState.CONTAIN_ALL;
                }
                else
                {
                    this.mPositionState = PositionState.NONE;
                }
                this.mDestinationPaperCompat = nextPaperCompat;

                // A new paper receives the intent with true, and an existing one only in create
                // mode with false. In the normal open path, an existing paper gets the intent
                // through open instead.
                if(this.mCreateState == CreateState.CREATE)
                {
                    nextPaperCompat.onCreateIntent(this, true);
                }
                
                if(this.getMethod() == Method.ONLY_CREATE)
                {
                    if(this.mCreateState != CreateState.CREATE)
                    {
                        nextPaperCompat.onCreateIntent(this, false);
                    }
                    
                    return this.mDestinationPaperCompat;
                }
            }

            // Here nextPaperCompat is non-null, because a null parentClass always enters the block
            // above. The paper opens with the explicit parent or with null.
            if(parentClass == null)
            {
                nextPaperCompat.open(this, this.mByParentPaperCompat);
                return this.mDestinationPaperCompat;
            }

            // The parent class is opened first, through a clone that carries this intent as its
            // child and the shared extras. This intent's cache stays null, so the method returns
            // null in this case.
            try
            {
                childStoryIntent = (SolahIntent) this.clone();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            if (childStoryIntent == null)
            {
                this.error("Not clone story intent: " + this);
            }
            else
            {
                childStoryIntent.cleanForClone();
                childStoryIntent.mDestinationClass = parentClass;
                childStoryIntent.mChildIntent = this;
                childStoryIntent.open();
            }
        }

        return this.mDestinationPaperCompat;
    }

    /**
     * Returns true when a redirection started. It asks the FetterManager for an ExistItem among
     * the listed classes, and if one is found, a cleaned clone aimed at that item's class and
     * carrying its type is opened. A failed clone returns false, so _open continues normally. It
     * is only called from _open after the FetterManager null check.
     */
    synchronized private boolean openExistCond()
    {
        Class<?> clazzs[] = this.getExistConds();
        if(clazzs == null)
            return false;

        FetterManager fetterManager = this.mOwnerActivity.getFetterManager();
        synchronized(fetterManager)
        {
            ExistItem existItem = fetterManager.recentlyClass(clazzs);
            if(existItem == null)
                return false;

            SolahIntent childStoryIntent = null;

            try
            {
                childStoryIntent = (SolahIntent) this.clone();
            }
            catch (Exception e)
            {
                this.error("Not clone story intent: " + this);
                e.printStackTrace();
                return false;
            }

            childStoryIntent.cleanForClone();
            childStoryIntent.mDestinationClass = existItem.clazz;
            childStoryIntent.mExistState = existItem.type;
            childStoryIntent.open();

            return true;
        }
    }

    /**
     * Returns true when it opened a clone aimed at the group's last paper. The class comparison
     * returns false when that paper is already of the destination class. Since a clone keeps the
     * selected-group flag, this comparison is what stops the clone from being redirected again.
     */
    synchronized private boolean openLastElement(int groupId)
    {
        FetterManager fetterManager = this.mOwnerActivity.getFetterManager();
        synchronized(fetterManager)
        {
            PaperCompat lastPaperCompat = fetterManager.getLastPaperCompat(groupId);
            if(lastPaperCompat == null)
                return false;

            if( lastPaperCompat.getClass().equals(this.mDestinationClass) )
                return false;

            SolahIntent childStoryIntent = null;
            try
            {
                childStoryIntent = (SolahIntent) this.clone();
            }
            catch (Exception e)
            {
                this.error("Not clone story intent: " + this);
                e.printStackTrace();
                return false;
            }

            childStoryIntent.cleanForClone();
            childStoryIntent.mDestinationClass = lastPaperCompat.getClass();
            childStoryIntent.mFixedGroupId = groupId;
            childStoryIntent.open();

            return true;
        }
    }

    /**
     * Sets the explicit parent and then opens, so the paper is placed under that parent whether or
     * not a default parent class is configured.
     */
    synchronized public void openWidthParent(PaperCompat parentPaperCompat)
    {
        this.mByParentPaperCompat = parentPaperCompat;
        this.open();
    }

    /**
     * Reopens a paper with a clean copy of its last intent, aimed at the paper's own class and
     * marked as back-pressed. It does nothing when there is no last intent or cloning fails.
     */
    static public void openBackPressed(PaperCompat paperCompat)
    {
        SolahIntent last = paperCompat.getLastIntent();
        if(last == null)
            return;

        SolahIntent backIntent = last.getCloned();
        if(backIntent == null)
            return;

        backIntent.mDestinationClass = paperCompat.getClass();
        backIntent.mBackPressed = true;
        backIntent.open();
    }

    /**
     * Returns a clone with its routing state cleared, or null when clone throws. Extras stay
     * shared through the wrapped Intent.
     */
    synchronized public SolahIntent getCloned()
    {
        SolahIntent cloned = null;
        SolahIntent result = null;

        try
        {
            cloned = (SolahIntent) this.clone();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if(cloned != null)
        {
            cloned.cleanForClone();
            result = cloned;
        }
        else
        {
            result = null;
        }

        return result;
    }

    /**
     * Each put writes one extra into the wrapped Intent and returns this for chaining; putting the
     * same name again replaces the earlier value.
     */
    public SolahIntent put(String name, boolean value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, byte value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, char value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, short value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, int value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, long value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, float value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, double value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, String value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, CharSequence value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, Parcelable value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, Serializable value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, Bundle value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, boolean[] value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, byte[] value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, char[] value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, short[] value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, int[] value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, long[] value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, float[] value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, double[] value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, String[] value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, CharSequence[] value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, Parcelable[] value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, Serializable[] value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, Bundle[] value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    public SolahIntent put(String name, Intent[] value)
    {
        this.mMyIntent.putExtra(name, value);
        return this;
    }

    /**
     * setFlags replaces every flag, while addFlags below ORs new flags into the current ones.
     */
    public SolahIntent setFlags(int flags)
    {
        this.mMyIntent.setFlags(flags);
        return this;
    }

    public SolahIntent addFlags(int flags)
    {
        this.mMyIntent.addFlags(flags);
        return this;
    }
    
    public int getFlags()
    {
        return this.mMyIntent.getFlags();
    }

    // Get & Set Action
    public SolahIntent setAction(String action)
    {
        this.mMyIntent.setAction(action);
        return this;
    }

    // Get & Set ComponentName
    public SolahIntent setComponent(ComponentName component)
    {
        this.mMyIntent.setComponent(component);
        return this;
    }

    // Get & Set PackageName
    public SolahIntent setPackage(String packageName)
    {
        this.mMyIntent.setPackage(packageName);
        return this;
    }

    public String getPackage()
    {
        return this.mMyIntent.getPackage();
    }

    // Get & Set Data
    public SolahIntent setData(Uri data)
    {
        this.mMyIntent.setData(data);
        return this;
    }

    public Uri getData()
    {
        return this.mMyIntent.getData();
    }

    // Get & Add & Has & Remove & Get Add Category
    public SolahIntent addCategory(String category)
    {
        this.mMyIntent.addCategory(category);
        return this;
    }
    
    public String getAction()
    {
        return this.mMyIntent.getAction();
    }

    public ComponentName getComponent()
    {
        return this.mMyIntent.getComponent();
    }

    public boolean hasCategory(String category)
    {
        return this.mMyIntent.hasCategory(category);
    }

    public void removeCategory(String category)
    {
        this.mMyIntent.removeCategory(category);
    }

    public Set<String> getCategories()
    {
        return this.mMyIntent.getCategories();
    }

    /**
     * Errors go through SolahDev under TAG_NAME, which subclasses can reassign.
     */
    protected void error(String error)
    {
        SolahDev.error(TAG_NAME, error);
    }
}
