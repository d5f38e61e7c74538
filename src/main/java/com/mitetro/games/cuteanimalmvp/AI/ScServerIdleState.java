package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.Manager.ServerConnectionManager;

/**
 * Entering it ends a request chain, so the retries start again from 0; otherwise it does nothing
 * and the machine stays here until another state is set.
 */
class ScServerIdleState implements State<ServerConnectionManager> {
    @Override
    public void enter(ServerConnectionManager entity) {
        entity.resetRetryCount();

    }

    @Override
    public void update(ServerConnectionManager entity) {

    }

    @Override
    public void exit(ServerConnectionManager entity) {

    }
}
