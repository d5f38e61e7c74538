/*
 * Draws a roadside shop building that shows a pulsing alert sign above itself when the current
 * world's shop has something to report, and opens the matching shop menu when touched. The world
 * type is told apart by the exact class of curWorld, and each of the own world, an NPC world and
 * another player's world maps to one RoadsideShopType. The alert icon is a separate actor: the
 * shop keeps it placed through its setPosition, setX and setY overrides, and advances and draws it
 * inside draw. A touch below the unlock level shows a popup instead of a menu.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.Data.PlayerRoadsideShopData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Building;
import com.mitetro.games.cuteanimalmvp.GameScene.NPCWorldStage;
import com.mitetro.games.cuteanimalmvp.GameScene.OtherWorldStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.ItemIconManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.SalesOrderManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.RoadsideShopMenu;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.badlogic.gdx.graphics.GL20;

public class RoadsideShop extends Building {

    /**
     * Alert sign actor; it is null until the constructor creates it, which is why each positioning
     * override checks it first.
     */
    private ItemIconManager.SpriteActor icon;
    private RepeatAction iconAction;

    /**
     * Icon offset from the shop's position: 50 units right, with the icon centred on that x, and
     * half the shop's height up.
     */
    private float notificationOffsetX;
    private float notificationOffsetY;

    public RoadsideShop(){
        super(324,302);
        worldObjectModelID = "roadside-shop";
        worldObjectModelID = "roadside-shop";
        name = "roadside-shop";

        createSpineSkinFromAssetManager("building/roadside_shop");
        spineAnimationState.setAnimation(0, "idle", true);
        setScale(1.0f);
        setGridSize(2,3);

        setFlipX(true);

        // Alert sign with a repeating pulse animation
        ParallelAction pulseAction = Actions.parallel(
                Actions.sequence(
                        Actions.scaleTo(1.2f,1.2f,0.5f),
                        Actions.scaleTo(0.9f,0.9f,0.5f)
                ),
                Actions.sequence(
                        Actions.alpha(0.35f,0.5f),
                        Actions.alpha(0f,0.5f)
                )
        );

        Sprite alertImage = new Sprite(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("ui_img/roadside_shop_alert.png", Texture.class));
        icon = new ItemIconManager.SpriteActor(alertImage);
        // A count of -1 repeats the pulse forever. Each one-second cycle scales the icon to 1.2
        // and then 0.9 while its alpha goes to 0.35 and then 0.
        iconAction = Actions.repeat(-1,pulseAction);
        icon.addAction(iconAction);
        notificationOffsetX = 50f;
        notificationOffsetY = (getHeight() * 0.5f);
        // This is the bare offset, not yet added to the shop's position; the first setPosition
        // call places the icon relative to the shop.
        icon.setPosition(notificationOffsetX,notificationOffsetY);
    }

    @Override
    public void draw() {
        super.draw();

        boolean sellAlert = false;
        // Exact class comparison, so a subclass of any of these stages shows no alert. The own
        // world alerts on orders already sold, while the NPC and other worlds alert on orders
        // still to sell.
        if(icon != null && curWorld.getClass() == WorldObjectStage.class && SalesOrderManager.getInstance().hasOrderSold(PlayerRoadsideShopData.RoadsideShopType.Own)){
            sellAlert = true;
        }else if(icon != null && curWorld.getClass() == NPCWorldStage.class && SalesOrderManager.getInstance().hasOrderToSell(PlayerRoadsideShopData.RoadsideShopType.Npc)){
            sellAlert = true;
        }else if(icon != null && curWorld.getClass() == OtherWorldStage.class && SalesOrderManager.getInstance().hasOrderToSell(PlayerRoadsideShopData.RoadsideShopType.Other)){
            sellAlert = true;
        }

        if(sellAlert) {
            // Draw the alert with the shining shader, then restore blending and the previous shader
            ShaderProgram tempShader = curWorld.getBatch().getShader();
            curWorld.getBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            curWorld.getBatch().setShader(((FarmGame)Gdx.app.getApplicationListener()).getGameAssetManager().getShiningProgram());
            // The icon is only advanced while it is drawn, so its pulse pauses whenever no alert
            // is showing.
            icon.act(Gdx.graphics.getDeltaTime());
            icon.draw(curWorld.getBatch(),1f);

            curWorld.getBatch().setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
            curWorld.getBatch().setShader(tempShader);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);

        if(icon != null){
            // Example: a shop at x = 1000 with a 40-wide icon puts the icon at 1000 + 50 - 20 =
            // 1030, which centres it 50 units right of the shop's x.
            icon.setPosition(notificationOffsetX + x - icon.getWidth() * 0.5f ,notificationOffsetY + y);
        }
    }

    @Override
    public void setX(float x) {
        super.setX(x);

        if(icon != null){
            icon.setX(notificationOffsetX + x - icon.getWidth() * 0.5f);
        }
    }

    @Override
    public void setY(float y) {
        super.setY(y);

        if(icon != null){
            icon.setY(notificationOffsetY + y);
        }
    }

    @Override
    public float idleAction() {
        super.idleAction();
        // Returns the idle clip's length in seconds, looked up by name in the skeleton data.
        return spineSkin.getData().findAnimation("idle").getDuration();
    }

    @Override
    public void touchUpAction() {
        super.touchUpAction();
        int userLevel = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
        // Locked below level 7, except that from level 2 up the shop in an NPC world is already
        // usable. For example, level 5 in the own world gets the popup, level 5 in an NPC world
        // opens the NPC menu, and level 1 gets the popup in every world.
        if(userLevel < 7 && (userLevel <=1 || curWorld.getClass() != NPCWorldStage.class)) {
            // The popup is anchored at the shop's origin, converted from stage to screen
            // coordinates.
            Vector2 screenPosition = curWorld.stageToScreenCoordinates(Vector2Pool.obtainVec2().set(getX(), getY()));
            UIAction.createPopupMessage(LanguageManager.getInstance().getStringByKey("warning.unlock.roadside"), 0f, screenPosition, null);
        } else if(curWorld.getClass() == WorldObjectStage.class) {
            RoadsideShopMenu.tryOpen(PlayerRoadsideShopData.RoadsideShopType.Own);
            // Only the own-world shop reports the touch to the tutorial, and only after the menu
            // has been asked to open.
            TutorialManager.getInstance().onEvent(TutorialEvent.TOUCH_ROADSIDE_SHOP, this);
        } else if(curWorld.getClass() == OtherWorldStage.class) {
            RoadsideShopMenu.tryOpen(PlayerRoadsideShopData.RoadsideShopType.Other);
        }else if(curWorld.getClass() == NPCWorldStage.class){
            RoadsideShopMenu.tryOpen(PlayerRoadsideShopData.RoadsideShopType.Npc);
        }
    }
}
