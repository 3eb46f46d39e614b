/*
 * Integer ids for data-binding variables, mirrored by InnerBrLookup.
 */
package kr.obdafen.main.player;

public class BR {
  public static final int _all = 0;

  public static final int hasCameraPermission = 1;

  public static final int isCropMode = 2;
}
