package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.Manager.ServerConnectionManager;

/**
 * Does nothing in any phase; the machine stays here until another state is set.
 */
class ScServerIdleState implements State<ServerConnectionManager> {
    @Override
    public void enter(ServerConnectionManager entity) {

    }

    @Override
    public void update(ServerConnectionManager entity) {

    }

    @Override
    public void exit(ServerConnectionManager entity) {

    }
}
