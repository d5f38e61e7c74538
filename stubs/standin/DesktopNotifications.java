/*
 * Stand-in for the phone's notifications (see DesktopLauncher): keeps the schedule the game gives
 * it while the game is paused, and drops it when the game comes back.
 */
package standin;

import com.mitetro.games.cuteanimalmvp.Utils.LocalNotificationInterface;

public class DesktopNotifications implements LocalNotificationInterface {
    long serverTime;
    long[] endTimes;
    String[] messages;

    @Override
    public void startNotificationService(long serverTime, long[] endTimes, String[] messages) {
        this.serverTime = serverTime;
        this.endTimes = endTimes;
        this.messages = messages;
    }

    @Override
    public void stopNotificationService() {
        endTimes = null;
        messages = null;
    }
}
