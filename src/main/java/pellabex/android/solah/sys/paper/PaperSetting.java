/*
 * Holds the per-class configuration for a component: default group and layout ids, an optional
 * default parent class, and use, alone, group, instance and remove modes. Both constructors apply
 * the same defaults, after which the chainable setters, each returning this, override them. create
 * builds a new instance by reflection and pushes it on a stack, and instance hands back the top of
 * that stack only in single-instance mode. Every method synchronizes on the setting itself.
 */
package pellabex.android.solah.sys.paper;

import pellabex.android.solah.sys.SolahActivity;

import java.util.Stack;

public class PaperSetting {
	public static enum AloneMode {
		MODE_INSTANCE_SINGLE(1)
		, MODE_CLASS_SINGLE(2)
		, MODE_MULTI(3);
		
		private final int value;
		private AloneMode(int v) {
			value = v;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	public static enum GroupMode {
		GROUP_INSTANCE_SINGLE(1)
		, GROUP_CLASS_SINGLE(2)
		, GROUP_MULTI(3);
		
		private final int value;
		private GroupMode(int v) {
			value = v;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	public static enum RemoveType {
		REMOVE_SINGLE(0)
		, REMOVE_BEHIND(1);
		
		private final int value;
		private RemoveType(int v) {
			value = v;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	public static enum UseType {
		TYPE_USE(1)
		, TYPE_UNUSE(0);
		
		private final int value;
		private UseType(int v) {
			value = v;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	public static enum InstanceMode {
		INSTANCE_SINGLE(1)
		, INSTANCE_MULTI(2);
		
		private final int value;
		private InstanceMode(int v) {
			value = v;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	/**
	 * PaperHelper pushes history under this id; zero or less, as in its fallback of -1, makes it
	 * take the group from the open or last intent or from the FetterManager's last group instead.
	 */
	private int mDefaultGroupId;
	/**
	 * PaperHelper.open(boolean) and openChild(boolean, pc) only open when this is greater than
	 * zero.
	 */
	private int mDefaultLayoutId;
	
	/**
	 * Receives each instance that create builds; instance() reads its top element.
	 */
	private Stack<PaperCompat> mInstances = new Stack<PaperCompat>();
	
	private Class<?> mMyClass = null;
	private Class<?> mDefaultParentClass = null;
	private UseType mUseType = null;
	private AloneMode mMode = null;
	private GroupMode mGroupMode = null;
	private InstanceMode mInstacneMode = null;
	private RemoveType mRemoveType = null;
	private boolean mWithChildLife = false;
	
	public PaperSetting(Class<?> c
			, int defaultGroupId
			, int defaultLayoutId) {
		setConstructor(c, defaultGroupId, defaultLayoutId);
	}
	
	public PaperSetting(Class<?> c, int defaultGroupId
			, int defaultLayoutId
			, Class<?> defaultParentClass) {
		setConstructor(c, defaultGroupId, defaultLayoutId, defaultParentClass);
	}
	
	private void setConstructor(Class<?> c
			, int defaultGroupId
			, int defaultLayoutId) {
		mMyClass = c;
		mDefaultGroupId = defaultGroupId;
		mDefaultLayoutId = defaultLayoutId;
		
		// Sets every mode default: used, class single, group class single, single instance, remove
		// behind; change them afterwards through the setters.
		use();	
		setSingle();
		setGroupSingle();
		setSingleInstance();
		setRemoveBehind();
		mWithChildLife = false;
	}
	
	private void setConstructor(Class<?> c, int defaultGroupId
			, int defaultLayoutId
			, Class<?> defaultParentClass) {
		setConstructor(c, defaultGroupId, defaultLayoutId);
		// The parent class is set after the shared defaults, so the three-argument constructor
		// leaves it null.
		mDefaultParentClass = defaultParentClass;
	}
	
	public synchronized PaperCompat instance() {
		PaperCompat pc = null;
		
		// For INSTANCE_SINGLE an empty stack yields null, otherwise the most recently created
		// instance; INSTANCE_MULTI always yields null.
		switch(mInstacneMode) {
		case INSTANCE_SINGLE:
			if(mInstances.size() > 0) {
				pc = mInstances.lastElement();
			}
			break;
		case INSTANCE_MULTI:
			break;
		}
		
		return pc;
	}
	
	public synchronized PaperCompat create(SolahActivity at) {
		Class<?>[] t = new Class[]{SolahActivity.class};
		
		PaperCompat inst = null;
		try {
			// Needs a public constructor taking exactly one SolahActivity; a missing constructor,
			// a constructor that throws, or a class that is not a PaperCompat is caught and
			// printed, leaving inst null so nothing is pushed.
			inst = (PaperCompat)mMyClass.getConstructor(t).newInstance(at);			
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		if(inst != null) {
			mInstances.push(inst);
		}
		
		return inst;
	}
	
	public synchronized Class<?> getMyClass() {
		return mMyClass;
	}
	
	public synchronized Class<?> getDefaultParentClass() {
		return mDefaultParentClass;
	}

	public synchronized PaperSetting use() {
		mUseType = UseType.TYPE_USE;
		return this;
	}
	
	public synchronized PaperSetting unuse() {
		mUseType = UseType.TYPE_UNUSE;
		return this;
	}
	
	public synchronized PaperSetting setSingle() {
		mMode = AloneMode.MODE_CLASS_SINGLE;
		return this;
	}
	
	public synchronized PaperSetting setInstanceSingle() {
		mMode = AloneMode.MODE_INSTANCE_SINGLE;
		return this;
	}
	
	public synchronized PaperSetting setMulti() {
		mMode = AloneMode.MODE_MULTI;
		return this;
	}
	
	public synchronized PaperSetting setGroupSingle() {
		mGroupMode = GroupMode.GROUP_CLASS_SINGLE;
		return this;
	}
	
	public synchronized PaperSetting setGroupInstanceSingle() {
		mGroupMode = GroupMode.GROUP_INSTANCE_SINGLE;
		return this;
	}
	
	public synchronized PaperSetting setGroupMulti() {
		mGroupMode = GroupMode.GROUP_MULTI;
		return this;
	}
	
	public synchronized PaperSetting setSingleInstance() {
		mInstacneMode = InstanceMode.INSTANCE_SINGLE;
		return this;
	}
	
	public synchronized PaperSetting setMultiInstance() {
		mInstacneMode = InstanceMode.INSTANCE_MULTI;
		return this;
	}
	
	public synchronized PaperSetting setRemoveSingle() {
		mRemoveType = RemoveType.REMOVE_SINGLE;
		return this;
	}
	
	public synchronized PaperSetting setRemoveBehind() {
		mRemoveType = RemoveType.REMOVE_BEHIND;
		return this;
	}
	
	public synchronized PaperSetting setWithChildLife(boolean b) {
		mWithChildLife = b;
		return this;
	}
	
	public synchronized PaperSetting setDefaultLayoutId(int id) {
		mDefaultLayoutId = id;
		return this;
	}
	
	/**
	 * PaperHelper pushes history only for TYPE_USE; TYPE_UNUSE makes its push methods do nothing.
	 */
	public synchronized UseType getUseType() {
		return mUseType;
	}
	
	public synchronized AloneMode getAloneMode() {
		return mMode;
	}
	
	public synchronized GroupMode getGroupMode() {
		return mGroupMode;
	}
	
	public synchronized InstanceMode getInstacneMode() {
		return mInstacneMode;
	}
	
	public synchronized RemoveType getRemoveType() {
		return mRemoveType;
	}
	
	public synchronized boolean isWithChildLife() {
		return mWithChildLife;
	}
	
	public synchronized int getDefaultLayoutId() {
		return mDefaultLayoutId;
	}
	
	public synchronized int getDefaultGroupId() {
		return mDefaultGroupId;
	}
}
