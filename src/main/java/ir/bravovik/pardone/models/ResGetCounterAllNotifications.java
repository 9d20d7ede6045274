/*
 * Carries a single integer count of all notifications through a getter and setter; an unset count
 * reads as zero.
 */
package ir.bravovik.pardone.models;

public class ResGetCounterAllNotifications {

    private int counter_all_notifications;

    public int getCounter_all_notifications() {
        return counter_all_notifications;
    }

    public void setCounter_all_notifications(int counter_all_notifications) {
        this.counter_all_notifications = counter_all_notifications;
    }
}
