/*
 * Plays a one-shot pop on an actor: it scales to 1.2× the base scale over 0.15 s, then back to
 * exactly the base scale over 0.15 s, 0.3 s in total.
 */
package com.mitetro.games.cuteanimalmvp.UI.Action;

import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class IconScaleAction extends SequenceAction {

    public IconScaleAction(float originScale) {
        ScaleToAction scaleUp = new ScaleToAction();
        scaleUp.setDuration(0.15f);
        scaleUp.setScale(1.2f * originScale);
        addAction(scaleUp);

        ScaleToAction scaleDown = new ScaleToAction();
        scaleDown.setDuration(0.15f);
        scaleDown.setScale(originScale);
        addAction(scaleDown);
    }
}
