/*
 * Base class for mod classes that keeps the Dog2Activity and DogPlayer given at construction in
 * protected fields for subclasses.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.activity.mod;

import kr.ixtevio.lib.zoneplayer.gui.video.activity.Dog2Activity;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;

public class BaseMod {
    protected DogPlayer player2;
    protected Dog2Activity activity;

    public BaseMod(Dog2Activity activity, DogPlayer player2) {
        this.activity = activity;
        this.player2 = player2;
    }
}
