/*
 * Stand-in for the phone's background sending service (see DesktopLauncher): while the game is
 * paused it ticks the SendActionManager it is given every 2 s, as SendActionService does, until
 * the queue is handled, 30 minutes pass or the game comes back.
 */
package standin;

import com.mitetro.games.cuteanimalmvp.Manager.SendActionManager;
import com.mitetro.games.cuteanimalmvp.Utils.SendActionServiceInterface;

import java.util.Timer;
import java.util.TimerTask;

public class DesktopActionSender implements SendActionServiceInterface {
    private static final long INTERVAL_MS = 2000;
    private static final long TIMEOUT_MS = 30 * 60 * 1000;
    private Timer timer;

    @Override
    public synchronized void startSendActionService(final SendActionManager manager) {
        stopSendActionService();
        timer = new Timer("send-actions", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            private long elapsedMs;

            @Override
            public void run() {
                manager.update(INTERVAL_MS / 1000f);
                elapsedMs += INTERVAL_MS;
                SendActionManager.HandleActionSituation situation = manager.getHandleActionSituation();
                if (situation == SendActionManager.HandleActionSituation.HANDLED_SUCCESS
                        || situation == SendActionManager.HandleActionSituation.HANDLED_FAILED || elapsedMs >= TIMEOUT_MS) {
                    cancel();
                }
            }
        }, 0, INTERVAL_MS);
    }

    @Override
    public synchronized void stopSendActionService() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
