/*
 * Defines a 1 by 1 newspaper stand that loops its idle clip and reacts to taps. Below user level 7
 * a tap shows a locked message near the stand. At level 7 or higher it opens the newspaper menu
 * and reports the touch to the tutorial.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Building;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.NewsPaperMenu;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

public class NewspaperStand extends Building
{	
	public NewspaperStand()
	{
		super(200.0f, 200.0f);
		
		worldObjectModelID = "newspaper-stand";
		name = "newspaper-stand";
		createSpineSkinFromAssetManager("building/newspaper_stand");
		
		spineAnimationState.setAnimation(0, "idle", true);
		setScale(1.0f);
		
		setGridSize(1, 1);
	}
	
	@Override
	public void touchUpAction()
	{
		super.touchUpAction();
		
		// Level 6 still gets the message; level 7 is the first level that opens the menu.
		if(UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN) < 7)
		{
			// The stand's stage position is turned into screen coordinates through a pooled
			// vector, so the popup appears at the stand.
			Vector2 posOnScreen = curWorld.stageToScreenCoordinates(Vector2Pool.obtainVec2().set(getX(), getY()));
			UIAction.createPopupMessage(LanguageManager.getInstance().getStringByKey("warning.unlock.newspaper"), 0, posOnScreen, null);
		}else
		{
			NewsPaperMenu.tryOpen();
			TutorialManager.getInstance().onEvent(TutorialEvent.TOUCH_NEWSPAPER_STAND, this);
		}
	}
}
