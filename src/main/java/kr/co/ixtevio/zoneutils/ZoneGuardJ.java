/*
 * Static pass-throughs that let callers reach both root checks without naming EtcUtil.
 */
package kr.co.ixtevio.zoneutils;

import kr.ixtevio.lib.util.EtcUtil;

/**
 * The root checks ZoneGuard runs; they are the app's own, in EtcUtil.
 */
public class ZoneGuardJ {
    public static boolean isRooted() {
        return EtcUtil.isRooted();
    }

    public static boolean isRootingFile() {
        return EtcUtil.isRootingFile();
    }
}
