/*
 * A contract for starting a service that is given the SendActionManager, and for stopping it.
 */
package com.mitetro.games.cuteanimalmvp.Utils;

import com.mitetro.games.cuteanimalmvp.Manager.SendActionManager;

public interface SendActionServiceInterface {
    void startSendActionService(SendActionManager sendActionMgr);

    void stopSendActionService();
}
