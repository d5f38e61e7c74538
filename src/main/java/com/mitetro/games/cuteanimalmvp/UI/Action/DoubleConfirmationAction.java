/*
 * Builds a looping pulse for an actor: it scales to 110% of the given base scale over 0.4 s, then
 * to 90% over 0.4 s, and repeats, so one cycle takes 0.8 s.
 */
package com.mitetro.games.cuteanimalmvp.UI.Action;

import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

/**
 * Scales up, then down.
 * Loop infinitely.
 */
public class DoubleConfirmationAction extends RepeatAction {

    public DoubleConfirmationAction(float originScale) {
        ScaleToAction scaleUp = new ScaleToAction();
        scaleUp.setScale(1.1f * originScale);
        scaleUp.setDuration(0.4f);

        ScaleToAction scaleDown = new ScaleToAction();
        scaleDown.setScale(0.9f * originScale);
        scaleDown.setDuration(0.4f);

        SequenceAction scaleSequence = new SequenceAction();
        scaleSequence.addAction(scaleUp);
        scaleSequence.addAction(scaleDown);

        setAction(scaleSequence);
        // A count of -1 is RepeatAction.FOREVER, so the pulse runs until the action is removed
        // from its actor.
        setCount(-1);
    }
}
