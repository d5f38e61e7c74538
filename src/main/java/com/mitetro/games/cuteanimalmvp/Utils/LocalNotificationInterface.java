/*
 * A platform contract for local notifications. startNotificationService takes a timer value, an
 * array of durations and an array of messages, and stopNotificationService stops it.
 * NotificationName gives each harvest or construction notice a fixed index from 1 to 5.
 */
package com.mitetro.games.cuteanimalmvp.Utils;

public interface LocalNotificationInterface {
    enum NotificationName{
        FARM_HARVEST_NOTIFICATION(1),
        EGG_HARVEST_NOTIFICATION(2),
        MILK_HARVEST_NOTIFICATION(3),
        BACON_HARVEST_NOTIFICATION(4),
        BUILDING_CONST_NOTIFICATION(5);

        private final int index;
        NotificationName(int index){
            this.index = index;
        }

        public int getIndex(){
            return index;
        }
    }

    void startNotificationService(long timer, long[] durations, String[] messages);

    void stopNotificationService();
}
