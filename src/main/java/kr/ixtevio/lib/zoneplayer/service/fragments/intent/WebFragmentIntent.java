/*
 * Broadcast intent that carries web view state in public fields: a target URL with a flag forcing
 * navigation to it, the current and previous scroll position with its view, and back/forward
 * availability. Each setter fills one group of fields and returns this for chaining.
 */
package kr.ixtevio.lib.zoneplayer.service.fragments.intent;

import android.view.View;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.broadcast.BroadcastIntent;
import pellabex.android.solah.sys.paper.PaperCompat;

public class WebFragmentIntent extends BroadcastIntent {

	public int scrollOldY;
	public int scrollOldX;
	public int scrollY;
	public int scrollX;
	public View scrollView;
	public boolean canGoForward;
	public boolean canGoBack;
	public String weburl = null;
	public boolean commandMustGoUrl = false;

	public WebFragmentIntent(SolahActivity paperCompatStoryActivity, Class<?> postActivityClazz) {
		super(paperCompatStoryActivity, postActivityClazz);
	}

	public WebFragmentIntent(String broadcast, PaperCompat paperCompat) {
		super(broadcast, paperCompat);
	}

	public WebFragmentIntent setWeburl(String weburl) {
		this.weburl = weburl;
		return this;
	}

	/**
	 * Unlike setWeburl this also sets commandMustGoUrl to true; nothing here clears the flag
	 * again.
	 */
	public WebFragmentIntent commandMustGoUrl(String weburl) {
		commandMustGoUrl = true;
		this.weburl = weburl;
		return this;
	}

	/**
	 * Offsets are copied in as given, e.g. a scroll from y 0 to 120 stores scrollOldY 0 and
	 * scrollY 120.
	 */
	public WebFragmentIntent setOnWebViewScroll(View scrollView, int getScrollX, int getScrollY, int oldX, int oldY) {
		this.scrollView = scrollView;
		scrollX = getScrollX;
		scrollY = getScrollY;
		scrollOldX = oldX;
		scrollOldY = oldY;
		return this;
	}

	public WebFragmentIntent setOnWebViewHistory(boolean canGoBack, boolean canGoForward) {
		this.canGoBack = canGoBack;
		this.canGoForward = canGoForward;
		return this;
	}

}
