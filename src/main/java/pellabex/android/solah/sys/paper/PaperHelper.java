package pellabex.android.solah.sys.paper;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.SolahDev;
import pellabex.android.solah.sys.fetter.ExistItem;
import pellabex.android.solah.sys.fetter.FetterManager;
import pellabex.android.solah.sys.fragment.SolahFragment;
import pellabex.android.solah.sys.intent.SolahIntent;
import pellabex.android.solah.sys.scene.SolahScene;

public class PaperHelper {
	private String TAG_NAME = PaperHelper.class.getSimpleName();
	
	private final PaperCompat mPaperCompat;
	private final SolahActivity mSolahActivity;
	private final PaperSetting mPaperSetting;
	private final FetterManager mFetterManager;
	
	private int mCurrentGroupId = 0;
	private SolahIntent mCreateIntent = null;
	private SolahIntent mLastIntent = null;
	private SolahIntent mSolahIntent = null;
	private SolahIntent mOpenIntent = null;
	
	private PaperCompat mChildForHandler = null;
	
	/**
	 * Constructor
	 * @param paperCompat
	 */
	public PaperHelper(SolahActivity solahActivity, PaperCompat paperCompat) {
		mPaperCompat = paperCompat;
		mSolahActivity = solahActivity;
		
		// Without a registered setting, a fallback with group and layout id -1 is used, so open()
		// returns false because it needs a layout id above 0.
		PaperSetting ps = solahActivity.getPaperSetting(paperCompat.getClass());
		if(ps == null) {
			// The fallback is keyed to PaperHelper's class, not the component's, so getMyClass()
			// on it does not name the component.
			ps = new PaperSetting(getClass()
					, -1
					, -1);
		}
		
		mPaperSetting = ps;
		mFetterManager = solahActivity.getFetterManager();
	}
	
	/**
	 * 태그네임을 설정한다.
	 * @param tagName 태그네임
	 */
	public void setTagName(String tagName) {
		TAG_NAME = tagName;
	}
	
	/**
	 * 태그네임을 가져온다.
	 * @return
	 */
	public String getTagName() {
		return TAG_NAME;
	}
	
	/**
	 * 연결된 액티비티 SolahActivity을 가져온다. 
	 * @return SolahActivity
	 */
	public SolahActivity getSolahActivity() {
		return mSolahActivity;
	}
	
	/**
	 * 연결된 PaperSetting을 가져온다.
	 * @return
	 */
	public PaperSetting getPaperSetting() {
		return mPaperSetting;
	}
	
	/**
	 * 연결된 FetterManager을 가져온다.
	 * @return FetterManager
	 */
	public FetterManager getFetterManager() {
		return mFetterManager;
	}
	
	/**
	 * 현재 그룹아이디를 가져온다.
	 * @return int
	 */
	public synchronized int getCurrentGroupId() {
		return mCurrentGroupId;
	}
	
	/**
	 * 현재 그룹 아이디를 설정한다.
	 * @param groupId
	 */
	public synchronized void setCurrentGroupId(int groupId) {
		mCurrentGroupId = groupId;
	}
	
	/**
	 * 생성시 전달된 인텐트를 가져온다.
	 * @return SolahIntent
	 */
	public synchronized SolahIntent getCreateIntent() {
		return mCreateIntent;
	}
	
	public synchronized SolahIntent getLastIntent() {
		return mLastIntent;
	}
	
	public synchronized SolahIntent getSolahIntent() {
		return mSolahIntent;
	}
	
	public synchronized SolahIntent getOpenIntent() {
		return mOpenIntent;
	}
	
	/**
	 * Only a recreate replaces the create and last intents; otherwise the call leaves state
	 * unchanged.
	 */
	public synchronized void onCreateIntent(SolahIntent it, boolean isRecreate) {
		if(isRecreate) {
			mCreateIntent = it;
			mLastIntent = it;
		}
	}
	
	public synchronized void setOpenIntent(SolahIntent it) {
		mOpenIntent = it;
	}
	
	/**
	 * Returns its argument so a caller can store and pass the intent on in one expression.
	 */
	public synchronized SolahIntent setLastIntent(SolahIntent it) {
		mSolahIntent = it;
		mLastIntent = mSolahIntent;
		
		return it;
	}
	
	/**
	 * 내부에서만 사용하는 메소드
	 * @param groupId
	 */
	public synchronized int getRepaireLastPositionGroupId(int groupId) {
		// The FetterManager is locked after this helper's lock, the same order every method here
		// uses, so that order must hold to avoid deadlock.
		synchronized (getFetterManager()) {
			SolahIntent it = null;
			
			if(groupId <= 0) {
				if(mOpenIntent != null) {
					it = mOpenIntent;
				} else {
					it = mLastIntent;
				}

				if(it != null) {
					Integer iGroupId = it.getFixedGroupId();
					if(iGroupId != null && iGroupId > 0) {
						return iGroupId;
					}
				}
				
				int lastGroupId = getFetterManager().getLastGroupId();
				if(lastGroupId > 0) {
					groupId = lastGroupId;
				}
			}
			
			return groupId;
		}
	}
	
	/**
	 * 현재위치 (그룹아이디가 없을 경우 디폴트 그룹아이디)에 히스토리를 쌓는다.
	 */
	public synchronized void pushHistory() {
		synchronized (mFetterManager) {
			pushHistory(mPaperSetting.getDefaultGroupId());
		}
	}
	
	/**
	 * 등록된 그룹아이디에 히스토리를 쌓는다.
	 * @param groupId 그룹아이디
	 */
	public synchronized void pushHistory(int groupId) {
		synchronized (mFetterManager) {
			switch(mPaperSetting.getUseType()) {
			case TYPE_USE:
				// The resolved group is stored before the push so push and log both read the same
				// id.
				setCurrentGroupId(getRepaireLastPositionGroupId(groupId));
				
				mFetterManager.push(getCurrentGroupId(), mPaperCompat, null);

				log(">>>>>>");
				log("pushHistory. groupid: " + getCurrentGroupId());
				mFetterManager.printInfo();
				log("<<<<<<");
				break;
			// Unused types are opened but never recorded in history.
			case TYPE_UNUSE:
				break;
			}
		}
	}
	
	/**
	 * 자식일 경우 등록된 그룹아이디에 히스토리를 쌓는다.
	 * @param pc 자식
	 */
	public synchronized void pushChildHistory(PaperCompat pc) {
		synchronized (mFetterManager) {
			pushChildHistory(pc.getPaperSetting().getDefaultGroupId(), pc);
		}
	}
	
	/**
	 * 자식일 경우 디폴트 그룹 아이디를 사용하여 히스토리를 쌓는다.
	 * @param groupId 그룹아이디
	 * @param pc 히스토리를 쌓는 자식
	 */
	public synchronized void pushChildHistory(int groupId, PaperCompat pc) {
		synchronized (mFetterManager) {
			switch(pc.getPaperSetting().getUseType()) {
			case TYPE_USE:	
				// The group id is resolved and stored on the child's own helper, since the entry
				// belongs to the child.
				pc.getPaperHelper().setCurrentGroupId(pc.getPaperHelper().getRepaireLastPositionGroupId(groupId));
				
				// The third argument records this component as the parent of the child entry.
				mFetterManager.push(pc.getCurrentGroupId(), pc, mPaperCompat);

				log(">>>>>>");
				log("pushChildHistory. groupid: " + pc.getCurrentGroupId());
				mFetterManager.printInfo();
				log("<<<<<<");
				break;
			case TYPE_UNUSE:
				break;
			}
		}
	}
	
	/**
	 * 디폴트 (등록된) 컴포넌트를 오픈한다.
	 * @return boolean
	 */
	public synchronized boolean open() {
		synchronized (mFetterManager) {
			return open(true);
		}
	}
	
	/**
	 * 등록된 컴포넌트를 컨테이너에 추가시킨다.
	 * @param containerId 컨테이너 아이디
	 * @return boolean
	 */
	public synchronized boolean open(int containerId) {
		synchronized (mFetterManager) {
			return mPaperCompat.open(true, containerId);
		}
	}
	
	/**
	 * 등록된 디폴트 컴포넌트를 컨테이너에 추가시킨다.
	 * @param isPlus 등록여부
	 * @return boolean
	 */
	public synchronized boolean open(boolean isPlus) {
		synchronized (mFetterManager) {
			int layoutId = getPaperSetting().getDefaultLayoutId();
			if(layoutId > 0) {
				return mPaperCompat.open(isPlus, layoutId);
			}
			return false;
		}
	}
	
	/**
	 * 등록된 디폴트 자식 컴포넌트를 컨테이너에 추가시킨다.
	 * @param pc 컴포넌트
	 * @return
	 */
	public synchronized boolean openChild(PaperCompat pc) {
		synchronized (mFetterManager) {
			return openChild(true, pc);
		}
	}
	
	/**
	 * 자식 컴포넌트를 컨테이너에 추가시킨다.
	 * @param containerId 컨테이너 아이디
	 * @param pc 컴포넌트
	 * @return
	 */
	public synchronized boolean openChild(int containerId, PaperCompat pc) {
		synchronized (mFetterManager) {
			return mPaperCompat.openChild(true, containerId, pc);
		}
	}
	
	/**
	 * 등록된 디폴트 자식 컴포넌트를 컨테이너에 추가시킨다.
	 * @param isPlus
	 * @param pc 컴포넌트
	 * @return
	 */
	public synchronized boolean openChild(boolean isPlus, PaperCompat pc) {
		synchronized (mFetterManager) {
			int layoutId = pc.getPaperSetting().getDefaultLayoutId();
			if(layoutId > 0) {
				return mPaperCompat.openChild(isPlus, layoutId, pc);
			}
			return false;
		}
	}
	
	/**
	 * 현재 쓰레드가 메인루퍼인지 확인
	 * @return boolean
	 */
	public boolean isMainLooper() {
		if(Looper.myLooper() == Looper.getMainLooper()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 히스토리가 활성화 되었을때 호출된다.
	 */
	public synchronized void onActiveHistory() {
		// Off the main thread the call is reposted to the activity handler and returns at once, so
		// the callback always runs on the main thread.
		if(!isMainLooper()) {
			mSolahActivity.getHandler().post(new Runnable() {
				@Override
				public void run() {
					onActiveHistory();
				}
			});
			return;
		}
		
		synchronized (mFetterManager) {
			mSolahActivity.onActiveHistory(mPaperCompat);
		}
	}
	
	/**
	 * 자식 히스토리가 활성화 되었을때 호출된다.
	 * @param pc 자식 컴포넌트
	 */
	public void onActiveChildHistory(PaperCompat pc) {
		if(!isMainLooper()) {
			// Only the latest child is kept; if several posts are pending, the first one to run
			// consumes the field and the rest find null and do nothing.
			mChildForHandler = pc;
			mSolahActivity.getHandler().post(new Runnable() {
				@Override
				public void run() {
					if(mChildForHandler != null) {
						onActiveChildHistory(mChildForHandler);
						mChildForHandler = null;
					}
				}
			});
			return;
		}
		
		synchronized (mFetterManager) {
			mSolahActivity.onActiveChildHistory(mPaperCompat, pc);
			pc.onActiveHistory();
		}
	}
	
	/**
	 * 오픈 인텐트를 처리한다.
	 */
	public synchronized void onPatchOpenIntent() {
		// The open intent is cleared before handling, so each one is processed at most once.
		SolahIntent it = getOpenIntent();
		if(it != null) {
			setOpenIntent(null);
			if(it != null) {
				// An intent from a back press, or one whose target already exists, is not
				// redelivered through onNewIntent; it still becomes the last intent only in the
				// NONE case.
				if(it.isBackPressed() == false) {
					ExistItem.Type et = it.getExistState();
					switch(et) {
					case NONE:
						mPaperCompat.onNewIntent(setLastIntent(it));
						break;
					default:
						break;
					}
				}
				
				// A nested child intent is opened with this component as parent after the parent
				// has handled its own intent.
				SolahIntent cit = it.getChildIntent();
				if(cit != null) {
					cit.openWidthParent(mPaperCompat);
				}
			}
		}
	}
	
	/**
	 * Solah 프래그먼트에 자식 컴포넌트를 추가시킨다.
	 * @param isPlus 등록여부
	 * @param containerId container 아이디
	 * @param pc 컴포넌트
	 * @return
	 */
	public synchronized boolean openChildOnFragment(boolean isPlus, int containerId, PaperCompat pc) {
		synchronized (getFetterManager()) {
			FragmentManager fm = null;
			
			FragmentTransaction  ft = null;
			try {
				// A fragment nests through its child manager, a scene through the activity's
				// manager; any other type leaves fm null and the method returns false.
				if(mPaperCompat instanceof SolahFragment) {
					fm = ((SolahFragment)mPaperCompat).getChildFragmentManager();
				}else if(mPaperCompat instanceof SolahScene) {
					fm = ((SolahScene)mPaperCompat).getFragmentManager();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
			if(fm != null) {
				ft = fm.beginTransaction();
				// pc must be a SolahFragment, or this cast throws ClassCastException.
				ft.replace(containerId, (SolahFragment)pc);

				// Committing allowing state loss lets this run after state has been saved, at the
				// cost of the change possibly not surviving a restore.
				ft.commitAllowingStateLoss();
				
				if(isPlus) {
					pushChildHistory(pc);
				}
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 컨테이너에 자식 컴포넌트(신)을 추가시킨다.
	 * @param isPlus 등록여부
	 * @param containerId container 아이디
	 * @param pc 컴포넌트
	 * @return
	 */
	public synchronized boolean openChildOnScene(boolean isPlus, int containerId, PaperCompat pc) {
			// Unlike the fragment path, this does not lock the FetterManager while building the
			// view; it is taken only by the push.
			ViewGroup vg = (ViewGroup)getSolahActivity().findViewById(containerId);
			if(vg != null) {
				SolahScene ss = ((SolahScene)pc);
				
					View cv = ss.onCreateView(LayoutInflater.from(getSolahActivity()), vg, null);

		            // The new view is created before the container is cleared, so the old content
		            // stays if onCreateView throws.
		            vg.removeAllViews();
					if(cv != null) {
						vg.addView(cv);
					}
					
					ss.setCurrentContainer(vg);
					ss.setCurrentParentLayoutId(containerId);
					ss.setCurrentCreatedVie(cv);
					ss.setIsAddView(true);
				
				if(isPlus) {
					pushChildHistory(pc);
				}
				
				return true;
			}
		
		return false;
	}

	public void log(String log) {
		SolahDev.log(TAG_NAME, log);
	}
}
