/*
 * Assigns the fixed integer ids 0, 1 and 2 to three named properties.
 */
package kr.co.ixtevio.zoneutils;

public class BR {
  public static final int _all = 0;

  public static final int hasCameraPermission = 1;

  public static final int isCropMode = 2;
}
