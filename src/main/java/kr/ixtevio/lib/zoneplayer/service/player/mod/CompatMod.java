/*
 * Base for the player's helper modules, holding the DogPlayer reference each module drives.
 */
package kr.ixtevio.lib.zoneplayer.service.player.mod;

import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;

public class CompatMod {

  protected DogPlayer player2;

  public CompatMod(DogPlayer player) {
    this.player2 = player;
  }

}
