/*
 * This is the contract the manager uses to forward events to a tutorial step, start it, update it,
 * finish it and count down its delay.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;

public interface Tutorial {
    void onEvent(TutorialEvent event, GameObject target);
    void star();
    void update();
    void finish();
    boolean isFinish();
    String getId();
    float getDelay();
    void setDelay(float delay);
}
