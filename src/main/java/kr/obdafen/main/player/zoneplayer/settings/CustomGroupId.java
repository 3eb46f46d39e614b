/*
 * Adds nothing, so GroupSettings behaviour is used unchanged under this name.
 */
package kr.obdafen.main.player.zoneplayer.settings;

import kr.ixtevio.lib.zoneplayer.service.settings.GroupSettings;

public class CustomGroupId extends GroupSettings {
}
