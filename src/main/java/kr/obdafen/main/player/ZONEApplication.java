/*
 * Installs this app's custom implementations into the library's settings singletons when the
 * process starts. Application.onCreate runs before any activity is created, so MainActivity's
 * reads of GroupSettings and SceneSettings see these objects.
 */
package kr.obdafen.main.player;

import kr.obdafen.main.player.zoneplayer.settings.CustomCourseSettings;
import kr.obdafen.main.player.zoneplayer.settings.CustomGroupId;
import kr.obdafen.main.player.zoneplayer.settings.CustomMipmapSettings;
import kr.obdafen.main.player.zoneplayer.settings.CustomPlayerSettings;
import kr.obdafen.main.player.zoneplayer.settings.CustomSceneSettings;
import kr.obdafen.main.player.zoneplayer.settings.CustomStringSettings;
import kr.ixtevio.lib.zoneplayer.IMGApplication;
import kr.ixtevio.lib.zoneplayer.service.settings.CourseSettings;
import kr.ixtevio.lib.zoneplayer.service.settings.GroupSettings;
import kr.ixtevio.lib.zoneplayer.service.settings.MipmapSettings;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;
import kr.ixtevio.lib.zoneplayer.service.settings.SceneSettings;
import kr.ixtevio.lib.zoneplayer.service.settings.StringSettings;

public class ZONEApplication extends IMGApplication {

    @Override
    public void onCreate() {
        // Runs before the settings are installed, so the base class sets itself up first and the
        // custom objects are registered afterwards.
        super.onCreate();

        StringSettings.instance(new CustomStringSettings(this));
        MipmapSettings.instance(new CustomMipmapSettings(this));
        CourseSettings.instance(new CustomCourseSettings(this));
        SceneSettings.instance(new CustomSceneSettings(this));
        // Unlike the others, GroupSettings is given the class CustomGroupId rather than an
        // instance of it.
        GroupSettings.instance(CustomGroupId.class);
        PlayerSettings.instance(new CustomPlayerSettings());
    }

}
