/*
 * Declares an empty public class with no fields or methods.
 */
package kr.co.ixtevio.zoneutils;

public class ZoneSystemJ {
}
