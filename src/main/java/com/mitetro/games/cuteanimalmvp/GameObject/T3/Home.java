/*
 * The player's home building on a 4 by 4 footprint. Tapping it opens the achievement menu from
 * level 6 up and shows a warning popup below that. It also owns an achievement icon actor that
 * pulses in scale and alpha forever. The icon is drawn above the building with a special shader
 * only on the main world stage, and only while an award is waiting. The position setters keep the
 * icon centred horizontally on the building's x and raised by half the building's height.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Building;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.AchievementManager;
import com.mitetro.games.cuteanimalmvp.Manager.ItemIconManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.UI.AchievementMenu;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

public class Home extends Building {
    private RepeatAction iconAction;
    private ItemIconManager.SpriteActor icon;
    private float achievementNotificationOffsetX;
    private float achievementNotificationOffsetY;

    public Home() {
        super(620f, 650f);

        worldObjectModelID = "home";
        name = worldObjectModelID;

        createSpineSkinFromAssetManager("building/home");
        setScale(1f);

        setGridSize(4, 4);

        // Each cycle lasts one second: scale goes to 1.2 then 0.9 while alpha goes to 0.35 then 0,
        // each step taking 0.5 s.
        ParallelAction action = Actions.parallel(
                Actions.sequence(
                        Actions.scaleTo(1.2f, 1.2f, 0.5f),
                        Actions.scaleTo(0.9f, 0.9f, 0.5f)),
                Actions.sequence(
                        Actions.alpha(0.35f, 0.5f),
                        Actions.alpha(0f, 0.5f))
        );
        Sprite iconRegion = new Sprite(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("ui_img/award_icon_achi.png", Texture.class));
        icon = new ItemIconManager.SpriteActor(iconRegion);
        // A count of -1 repeats forever.
        iconAction = Actions.repeat(-1, action);
        icon.addAction(iconAction);
        achievementNotificationOffsetX = 0f;
        achievementNotificationOffsetY = getHeight() * 0.5f;
        // Until a position setter runs, the icon sits at the raw offsets without the half-width
        // centring.
        icon.setPosition(achievementNotificationOffsetX, achievementNotificationOffsetY);
        spineAnimationState.setAnimation(0, "idle", true);
    }

    @Override
    public void draw() {
        super.draw();

        if (icon != null) {
            // getClass equality matches WorldObjectStage exactly and not its subclasses, so other
            // stages never show the icon.
            if(curWorld.getClass() == WorldObjectStage.class && AchievementManager.getInstance().hasAwardToClaim()) {
                // The batch's shader is saved and restored so later drawing keeps it. Blending,
                // however, is reset afterwards to GL_ONE, GL_ONE_MINUS_SRC_ALPHA, the
                // premultiplied-alpha mode, rather than to whatever was set before.
                ShaderProgram tmp = curWorld.getBatch().getShader();
                curWorld.getBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                curWorld.getBatch().setShader(((FarmGame) Gdx.app.getApplicationListener()).getGameAssetManager().getShiningProgram());
                // The icon is ticked here with the frame delta, so its pulse only advances while
                // it is drawn.
                icon.act(Gdx.graphics.getDeltaTime());
                icon.draw(curWorld.getBatch(), 1f);
                curWorld.getBatch().setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
                curWorld.getBatch().setShader(tmp);
            }
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);

        if (icon != null) {
            // Example: with x at 100 and an icon 40 wide, the icon's left edge lands at 80, which
            // centres it on x.
            icon.setPosition(x + achievementNotificationOffsetX - icon.getWidth() * 0.5f, y + achievementNotificationOffsetY);
        }
    }

    @Override
    public void setX(float x) {
        super.setX(x);

        if (icon != null) {
            icon.setX(x + achievementNotificationOffsetX - icon.getWidth() * 0.5f);
        }
    }

    @Override
    public void setY(float y) {
        super.setY(y);

        if (icon != null) {
            icon.setY(y + achievementNotificationOffsetY);
        }
    }

    @Override
    public void touchUpAction() {
        super.touchUpAction();

        // Levels below 6 get the popup at the building's screen position; level 6 and up open the
        // menu.
        if(UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN) < 6) {
            Vector2 pos = curWorld.stageToScreenCoordinates(Vector2Pool.obtainVec2().set(getX(), getY()));
            UIAction.createPopupMessage(LanguageManager.getInstance().getStringByKey("warning.unlock.achievement"), 0f, pos, null);
        } else {
            AchievementMenu.tryOpen();
        }
    }
}
