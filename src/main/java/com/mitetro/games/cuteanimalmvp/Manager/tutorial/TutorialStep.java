/*
 * The shared base for tutorial steps. It holds the step's id, the event it waits for, a start
 * delay that the manager counts down in place, and the finish flag that subclasses set in finish()
 * and that the manager polls each frame.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

public abstract class TutorialStep implements Tutorial {
    protected String id;
    protected TutorialEvent event;
    protected boolean isFinish;
    protected float delay;

    public TutorialStep(String id, TutorialEvent event) {
        this(id, event, 0f);
    }

    public TutorialStep(String id, TutorialEvent event, float delay) {
        this.id = id;
        this.event = event;
        this.delay = delay;
        isFinish = false;
    }

    @Override
    public boolean isFinish() {
        return isFinish;
    }

    @Override
    public float getDelay() {
        return delay;
    }

    @Override
    public void setDelay(float delay) {
        this.delay = delay;
    }

    @Override
    public String getId() {
        return id;
    }
}
