/*
 * Base pop-up menu built on a scene2d Group. It holds the force-remove and black-screen flags that
 * the Menu accessors report. It closes by detaching itself and asking the UI stage to drop its
 * black screen. It also plays a grow, overshoot and settle scale animation whenever initAnimation
 * is called.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;

public class GroupMenu extends Group implements Menu {

	/**
	 * Both flags start true in the constructor; subclasses can change them because they are
	 * protected.
	 */
	protected boolean canBeForceRemove;
	protected boolean isUseBlackScreen;

	protected SequenceAction sequenceAction;
	protected ScaleToAction scaleToAction;
	protected ScaleToAction scaleBackAction;

	/**
	 * Returns the smaller of the width and height ratios, so the menu fits both ways. Pads measure
	 * against a fixed 1920x1280 design size, and other devices against the actor's own size.
	 * Example: an 800x600 actor on a 1600x900 screen gives min(2, 1.5) = 1.5.
	 */
	public static float getMenuFitScale(Actor addMenuActor, GlobalVariable.DeviceType deviceType) {
		float result;
		if (deviceType == GlobalVariable.DeviceType.PAD_TYPE) {
			result = Math.min(GlobalVariable.graphicWidth / 1920.0f, GlobalVariable.graphicHeight / 1280.0f);
		} else {
			result = Math.min(GlobalVariable.graphicWidth / addMenuActor.getWidth(), GlobalVariable.graphicHeight / addMenuActor.getHeight());
		}
		return result;
	}

	public GroupMenu(SceneLoader sl) {
		canBeForceRemove = true;
		isUseBlackScreen = true;

		setZIndex(10);
		// Transform has to be on for the scale actions to change how the children are drawn.
		setTransform(true);

		sequenceAction = new SequenceAction();
		scaleToAction = new ScaleToAction();
		scaleBackAction = new ScaleToAction();
	}

	@Override
	public void refresh() {}

	@Override
	public void closeMenu() {
		remove();
		UserInterfaceStage.getInstance().removeBlackScreen();
	}

	@Override
	public boolean getCanBeForceRemove() {
		return canBeForceRemove;
	}

	@Override
	public boolean getIsUseBlackScreen() {
		return isUseBlackScreen;
	}

	/**
	 * Initial the opening(pop up) animation for menu
	 *
	 * @param startScale    animation start with this scale, usually half the original fit scale of menu.
	 * @param originalScale the fit scale of menu.
	 */
	@Override
	public void initAnimation(float startScale, float originalScale) {
		// Setup is skipped while the sequence is still attached, so a second call does not restart
		// a running pop-up. Example: start 0.5 and fit 1.0 grow to 1.1 over 0.2 s, then settle at
		// 1.0 over 0.05 s.
		if (!this.getActions().contains(sequenceAction, true)) {
			clearActions();
			setScale(startScale);

			scaleToAction.reset();
			scaleToAction.setScale(originalScale * 1.1f);
			scaleToAction.setDuration(0.2f);
			scaleBackAction.reset();
			scaleBackAction.setScale(originalScale);
			scaleBackAction.setDuration(0.05f);

			// Resetting the sequence before the two steps are re-added keeps it to just those
			// steps on each run.
			sequenceAction.reset();
			sequenceAction.addAction(scaleToAction);
			sequenceAction.addAction(scaleBackAction);
			addAction(sequenceAction);
		}
	}
}
