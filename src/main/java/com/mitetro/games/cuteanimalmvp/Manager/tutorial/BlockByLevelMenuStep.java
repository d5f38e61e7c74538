/*
 * Tutorial step that ends at once when the player's own level has reached blockLevel and no
 * "LevelUpMenu" is open, and otherwise ends on its matching event.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;

public class BlockByLevelMenuStep extends TutorialStep {
	private int blockLevel;
	
	public BlockByLevelMenuStep(String name, TutorialEvent event, int blockLevel) {
		// Uses a wait time of zero.
		this(name, event, 0f, blockLevel);
	}
	
	public BlockByLevelMenuStep(String name, TutorialEvent event, float waitTime, int blockLevel) {
		super(name, event, waitTime);
		this.blockLevel = blockLevel;
	}
	
	@Override
	public void onEvent(TutorialEvent event, GameObject obj) {
		if (this.event == event) {
			finish();
		}
	}
	
	@Override
	public void update() {
	}

	@Override
	public void star() {
		// Both checks are made only here; if either fails, the step waits for onEvent with its own
		// event.
		if (UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN) >= blockLevel) {
			if (!UserInterfaceStage.getInstance().isMenuExist("LevelUpMenu")) {
				finish();
			}
		}
	}
	
	@Override
	public void finish() {
		isFinish = true;
	}

}
