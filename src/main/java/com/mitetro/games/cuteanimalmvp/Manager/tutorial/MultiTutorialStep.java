/*
 * Sequence of tutorial steps run one after another as a single tutorial. Events are forwarded only
 * to the step at stepIndex; update checks that step, and when it is finished moves to the next one
 * and starts it, finishing the whole sequence after the last. At least one step must be added
 * before star or update is called, since both read the current step without a bounds check.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.badlogic.gdx.utils.Array;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;

public class MultiTutorialStep implements Tutorial {

    protected String id;
    protected boolean isFinish;
    protected Array<Tutorial> tutorialSteps;
    /**
     * Index of the running child step; it reaches size once every child is done.
     */
    protected int stepIndex;
    protected float delay;

    public MultiTutorialStep(String id) {
        this(id, 0);
    }

    public MultiTutorialStep(String id, float delay) {
        this.id = id;
        this.delay = delay;
        this.stepIndex = 0;
        this.tutorialSteps = new Array<Tutorial>(4);
    }

    public void addTutorialStep(Tutorial tutorialStep) {
        this.tutorialSteps.add(tutorialStep);
    }

    @Override
    public void onEvent(TutorialEvent event, GameObject target) {
        // The guard keeps events that arrive after the last child from indexing past the end.
        if(this.stepIndex < this.tutorialSteps.size) {
            this.tutorialSteps.get(this.stepIndex).onEvent(event, target);
        }
    }

    @Override
    public void star() {
        // Starts only the current child; the following ones are started by update as each one
        // finishes.
        if(!this.isFinish) this.tutorialSteps.get(this.stepIndex).star();
    }

    @Override
    public void update() {
        // A child that finishes moves the sequence on in the next update; with three children the
        // third finishing raises stepIndex to 3 and finishes the sequence.
        if(this.tutorialSteps.get(this.stepIndex).isFinish()) {
            this.stepIndex++;
            if(this.stepIndex >= this.tutorialSteps.size) this.finish();
            else this.star();
        } else {
            this.tutorialSteps.get(this.stepIndex).update();
        }
    }

    @Override
    public void finish() {
        this.isFinish = true;
    }

    @Override
    public boolean isFinish() {
        return this.isFinish;
    }

    @Override
    public float getDelay() {
        return this.delay;
    }

    @Override
    public void setDelay(float delay) {
        this.delay = delay;
    }

    @Override
    public String getId() {
        return this.id;
    }
}
