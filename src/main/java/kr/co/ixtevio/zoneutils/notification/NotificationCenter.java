/*
 * Lets objects register callbacks under a name and later invoke every callback registered under a
 * given name, through one shared instance from defaultCenter. Registrations live in the public
 * notiTarget list as NotificationTarget entries. Removal matches the owning target by equals,
 * optionally together with an exact name.
 */
package kr.co.ixtevio.zoneutils.notification;

import java.util.ArrayList;

public class NotificationCenter {
    private static NotificationCenter __SharedNotificationCenter = null;

    public ArrayList<NotificationTarget> notiTarget = new ArrayList();

    private NotificationCenter() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static NotificationCenter defaultCenter() {
        if (__SharedNotificationCenter == null)
            __SharedNotificationCenter = new NotificationCenter();
        return __SharedNotificationCenter;
    }

    /**
     * A null callback is ignored. The same target and name may be added more than once, and each
     * copy is called.
     */
    public void addObserver(Object target, NotificationCallBack noti, String name, Object userInfo) {
        if (noti != null) {
            notiTarget.add(new NotificationTarget(target, noti, name, userInfo));
        }
    }

    public void removeObserver(Object target) {
        ArrayList<NotificationTarget> removingItem = new ArrayList<NotificationTarget>();
        for(NotificationTarget item : notiTarget) {
            if (item.getTarget().equals(target))
                removingItem.add(item);
        }
        notiTarget.removeAll(removingItem);
        removingItem.clear();
    }

    public void removeObserver(Object target, String name) {
        ArrayList<NotificationTarget> removingItem = new ArrayList<NotificationTarget>();
        for(NotificationTarget item : notiTarget) {
            // Names match exactly here, while postNotification compares them ignoring case.
            if (item.getTarget().equals(target) && item.getName().equals(name))
                removingItem.add(item);
        }
        notiTarget.removeAll(removingItem);
        removingItem.clear();
    }

    public void postNotification(String name, Object userInfo) {
        synchronized (notiTarget) {
            try {
                // Looping over a copy lets a callback add or remove observers during the post
                // without breaking the iteration. Because the try wraps the whole loop, an
                // exception from one callback skips the remaining ones.
                for(NotificationTarget item : new ArrayList<NotificationTarget>(notiTarget)) {
                    if (item.getName().equalsIgnoreCase(name))
                        item.getAction().notificationChange(item.getNotification(), userInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface NotificationCallBack {
        public void notificationChange(NotificationTarget.Notification notification, Object userInfo);
    }
}
