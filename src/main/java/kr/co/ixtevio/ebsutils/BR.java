/*
 * Integer ids for bindable properties; the mapper turns them back into names.
 */
package kr.co.ixtevio.ebsutils;

public class BR {
  public static final int _all = 0;

  public static final int hasCameraPermission = 1;

  public static final int isCropMode = 2;
}
