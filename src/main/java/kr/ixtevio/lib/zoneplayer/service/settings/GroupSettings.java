/*
 * Provides integer group codes for screens. The object is created once, by reflection, from a
 * class handed to instance(Class), and is shared process-wide after that. Codes go up in hundreds
 * per area, with tens for sub-screens: the download box is 300, with 310 and 320 below it.
 * Subclasses may override any getter.
 */
package kr.ixtevio.lib.zoneplayer.service.settings;

public class GroupSettings {
    private static GroupSettings INSTANCE = null;
    public static synchronized GroupSettings instance() {
        return INSTANCE;
    }

    /**
     * The class must be a GroupSettings type with an accessible no-argument constructor. If
     * creation or the cast fails, the trace is printed and INSTANCE stays null, so the next call
     * tries again.
     */
    public static synchronized GroupSettings instance(Class<?> classInfo) {
        if (INSTANCE == null) {
            try {
                INSTANCE = (GroupSettings) classInfo.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                INSTANCE = null;
            }
        }
        return INSTANCE;
    }

    public int getDefault() {
        return 0;
    }
    public int getHome() {
        return 100;
    }
    public int getMypage() {
        return 200;
    }
    public int getDlBox() {
        return 300;
    }
    public int getDledBox() {
        return 310;
    }
    public int getDlingBox() {
        return 320;
    }
    public int getSetting() {
        return 400;
    }
    public int getWebSetting() {
        return 410;
    }
    public int getExplorerBox() {
        return 500;
    }
    public int getExplorer() {
        return 510;
    }
}
