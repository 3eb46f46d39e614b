/*
 * Stores one registration: the owner object, the callback, the name it answers to, and a
 * Notification wrapping the userInfo given at registration. postNotification passes that
 * Notification to the callback together with the userInfo of the post itself.
 */
package kr.co.ixtevio.zoneutils.notification;

public class NotificationTarget {
    private final Object target;
    public final NotificationCenter.NotificationCallBack action;
    private final String name;
    private final Notification notification;

    public final Object getTarget() {
        return this.target;
    }

    public final NotificationCenter.NotificationCallBack getAction() {
        return this.action;
    }

    public final String getName() {
        return this.name;
    }

    public final Notification getNotification() {
        return this.notification;
    }

    public NotificationTarget(Object target, NotificationCenter.NotificationCallBack action, String name, Object userInfo) {
        this.target = target;
        this.action = action;
        this.name = name;
        this.notification = new Notification(userInfo);
    }

    /**
     * An inner, non-static class, so each instance keeps a reference to its enclosing
     * NotificationTarget.
     */
    public class Notification {
        private Object userInfo;

        public final Object getUserInfo() {
            return userInfo;
        }

        public Notification(Object userInfo) {
            this.userInfo = userInfo;
        }
    }
}
