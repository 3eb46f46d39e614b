/*
 * Empty Dog2Activity subclass, used as the target of the media session's play intent.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;

import kr.ixtevio.lib.zoneplayer.gui.video.activity.Dog2Activity;

public class ZonePlayer2Activity extends Dog2Activity {
}
