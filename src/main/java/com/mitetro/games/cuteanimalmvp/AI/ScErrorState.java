package com.mitetro.games.cuteanimalmvp.AI;

import com.badlogic.gdx.Gdx;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameState;
import com.mitetro.games.cuteanimalmvp.Manager.ServerConnectionManager;
import com.mitetro.games.cuteanimalmvp.UI.ErrorMenu;

/**
 * Terminal state: it sets the game to ERROR and closes every menu before opening the error menu,
 * so the error menu is not removed with the others.
 * It ends a request chain, so the chain that Reconnect starts has its retries from 0 again.
 */
class ScErrorState implements State<ServerConnectionManager> {
    @Override
    public void enter(ServerConnectionManager entity) {
        entity.resetRetryCount();
        ((FarmGame) Gdx.app.getApplicationListener()).getGameStateMachine().changeState(GameState.ERROR);
        UserInterfaceStage.getInstance().removeAllMenu();
        ErrorMenu.tryOpen(Integer.toString(99));
    }

    @Override
    public void exit(ServerConnectionManager entity) {

    }

    @Override
    public void update(ServerConnectionManager entity) {

    }
}
