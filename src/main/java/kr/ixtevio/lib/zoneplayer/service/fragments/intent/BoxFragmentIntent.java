/*
 * Broadcast intent base for the fragment intents; it adds no fields or logic and only passes
 * either constructor's arguments straight to BroadcastIntent.
 */
package kr.ixtevio.lib.zoneplayer.service.fragments.intent;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.broadcast.BroadcastIntent;
import pellabex.android.solah.sys.paper.PaperCompat;

public class BoxFragmentIntent extends BroadcastIntent {

	public BoxFragmentIntent(SolahActivity storyActivity, Class<?> postActivityClazz) {
		super(storyActivity, postActivityClazz);
	}

	public BoxFragmentIntent(String broadcast, PaperCompat paperCompat) {
		super(broadcast, paperCompat);
	}

}
