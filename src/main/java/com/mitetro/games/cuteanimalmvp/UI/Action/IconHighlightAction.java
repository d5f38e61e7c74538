/*
 * Runs a looping one-second cycle on an icon that pulses its scale and darkens its tint at the
 * same time. A parallel action holds two sequences: one scales to 1.1× then 0.9× the base scale,
 * and the other tints to mid grey then back to white, with each half lasting 0.5 s. Both sequences
 * last 1 s, so each repeat restarts them together and the darkest tint always falls at the largest
 * scale.
 */
package com.mitetro.games.cuteanimalmvp.UI.Action;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

/**
 * Play a scale and highlight action at once.
 * Loop infinitely.
 */
public class IconHighlightAction extends RepeatAction {

    public IconHighlightAction(float originScale) {
        SequenceAction tintSequence;
        SequenceAction scaleSequence;
        ParallelAction parallel;

        ScaleToAction scaleUp = new ScaleToAction();
        scaleUp.setScale(1.1f * originScale);
        scaleUp.setDuration(0.5f);

        ScaleToAction scaleDown = new ScaleToAction();
        scaleDown.setScale(0.9f * originScale);
        scaleDown.setDuration(0.5f);

        scaleSequence = new SequenceAction();
        scaleSequence.addAction(scaleUp);
        scaleSequence.addAction(scaleDown);

        ColorAction tintDark = new ColorAction();
        tintDark.setDuration(0.5f);
        // An RGB of 0.5 halves the drawn brightness, and alpha stays 1 so the icon never fades.
        tintDark.setEndColor(new Color(0.5f, 0.5f, 0.5f, 1f));

        ColorAction toNormal = new ColorAction();
        toNormal.setDuration(0.5f);
        toNormal.setEndColor(new Color(1, 1, 1, 1));

        tintSequence = new SequenceAction();
        tintSequence.addAction(tintDark);
        tintSequence.addAction(toNormal);

        parallel = new ParallelAction();
        parallel.addAction(scaleSequence);
        parallel.addAction(tintSequence);

        setAction(parallel);
        setCount(-1); // Repeat forever
    }
}
