/*
 * Broadcast intent that carries one other Intent, the download URL intent, through a chained
 * setter and a getter; nothing else is added to BroadcastIntent behaviour.
 */
package kr.ixtevio.lib.zoneplayer.service.fragments.intent;

import android.content.Intent;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.fragment.SolahFragment;

public class DownloadManager6Intent extends BoxFragmentIntent {

	/**
	 * Stays null until setDownloadUrlIntent is called.
	 */
	private Intent downloadUrlIntent = null;

	public DownloadManager6Intent(SolahActivity storyActivity, Class<?> postActivityClazz) {
		super(storyActivity, postActivityClazz);
	}
	public DownloadManager6Intent(String broadcast, SolahFragment solahFragment) {
		super(broadcast, solahFragment);
	}

	public DownloadManager6Intent setDownloadUrlIntent(Intent downloadUrlIntent) {
		this.downloadUrlIntent = downloadUrlIntent;
		return this;
	}

	public Intent getDownloadUrlIntent() {
		return downloadUrlIntent;
	}

}
