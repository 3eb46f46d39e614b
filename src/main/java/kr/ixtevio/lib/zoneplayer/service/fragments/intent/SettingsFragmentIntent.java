/*
 * Intent for the settings screen that only forwards an activity and target class to SolahIntent,
 * adding no fields of its own.
 */
package kr.ixtevio.lib.zoneplayer.service.fragments.intent;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.intent.SolahIntent;

public class SettingsFragmentIntent extends SolahIntent {

	public SettingsFragmentIntent(SolahActivity storyActivity,
			Class<?> postActivityClazz) {
		super(storyActivity, postActivityClazz);
	}

}
