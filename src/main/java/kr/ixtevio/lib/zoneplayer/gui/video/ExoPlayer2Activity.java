/*
 * Empty activity subclass; every behaviour is inherited from Dog2Activity.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;

import kr.ixtevio.lib.zoneplayer.gui.video.activity.Dog2Activity;

public class ExoPlayer2Activity extends Dog2Activity {
}
