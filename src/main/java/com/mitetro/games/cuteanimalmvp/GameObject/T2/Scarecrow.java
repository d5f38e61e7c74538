/*
 * A guide character that stays inert until setVisible(true) turns it on. Turning it on makes
 * curWorld force-push the screen and plays a jump animation followed by a looping talk. Update and
 * draw do nothing while the scarecrow is hidden. A MessageBubble follows its position and is drawn
 * only when it holds non-empty text. moveCameraToFocus pans the world camera actor to a point 120
 * above the scarecrow, optionally locking game control for the pan.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.FreerunObject;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.LabelManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Align;

public class Scarecrow extends FreerunObject {
    /**
     * This is its own flag, separate from any base visibility. Only a true value starts the
     * animations, while false simply stops update and draw.
     */
    private boolean isVisible=false;
    private MessageBubble messageBubble;

    public Scarecrow(){
        setSize(130,200);
        setTileSizeScale(0.4f);
        worldObjectModelID="scarecrow";
        name= worldObjectModelID;
        createSpineSkinFromAssetManager("npc/scarecrow");
        messageBubble=new MessageBubble();
    }

    public void setVisible(boolean visible){
        isVisible=visible;
        if(isVisible){
            curWorld.setIsForcePushScreen(true);

            spineAnimationState.setAnimation(0, "jump", false);
            // A delay of 0 on addAnimation starts the looping talk as soon as the one-shot jump
            // ends.
            spineAnimationState.addAnimation(0, "talk", true,0);
        }
    }

    public void setMessage(String message){
        messageBubble.setMessage(message);
    }

    @Override
    public void setPosition(float x, float y){
        super.setPosition(x, y);
        // The bubble sits 20 to the right of and 130 above the scarecrow's origin.
        messageBubble.setPosition(x+20, y+130);
    }

    public void moveCameraToFocus(boolean isNeedLockGame, boolean removeMenus){
        Vector3 cameraCoord=curWorld.getCamera().position;
        // The pan is skipped when the camera is already within 100 of the target point on each
        // axis. For example, a scarecrow at (500,300) targets (500,420), so a camera at (560,400)
        // is left where it is.
        if(cameraCoord.x>=getX()-100&&cameraCoord.x<=getX()+100&&
                cameraCoord.y>=getY()-100+120&&cameraCoord.y<=getY()+100+120){
        }else{
            if(isNeedLockGame)
                ((FarmGame) Gdx.app.getApplicationListener()).setLockGameControl(true);
            if(removeMenus)
                UserInterfaceStage.getInstance().removeAllMenu();
            SequenceAction action= Actions.sequence();
            // The 0.8-second sineOut move eases to a stop on the point 120 above the scarecrow.
            MoveToAction moveAction=com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(getX(), getY()+120, 0.8f);
            moveAction.setInterpolation(Interpolation.sineOut);
            action.addAction(moveAction);
            action.addAction(Actions.run(new Runnable(){
                @Override
                public void run(){
                    // Control is unlocked only after the move finishes, because the run action
                    // comes last in the sequence.
                    if(isNeedLockGame)
                        ((FarmGame)Gdx.app.getApplicationListener()).setLockGameControl(false);
                }
            }));
            curWorld.getCameraActor().addAction(action);
        }
    }

    @Override
    public void draw(){
        if(isVisible){
            super.draw();
            // The current blend functions are saved so they can be restored exactly once the
            // bubble has been drawn.
            int src=curWorld.getBatch().getBlendSrcFunc();
            int des=curWorld.getBatch().getBlendDstFunc();
            curWorld.getBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            messageBubble.draw(curWorld.getBatch(), 1);
            curWorld.getBatch().setBlendFunction(src, des);
        }
    }

    @Override
    public void update(float delta) {
        if(isVisible){
            // While the scarecrow is hidden, its animation state does not advance.
            super.update(delta);
        }
    }

    /**
     * A 500 by 360 nine-patch bubble holding a wrapped, centred 440 by 300 label.
     */
    private static class MessageBubble extends Actor{
        private com.badlogic.gdx.graphics.g2d.NinePatch bubble;
        private Label messageLabel;
        private float bubbleWidth=500, bubbleHeight=360;
        private boolean isShowBubble=false;

        public MessageBubble() {
            // The split values keep 120 left, 90 right, 70 top and 110 bottom pixels of the
            // texture unstretched.
            bubble=new com.badlogic.gdx.graphics.g2d.NinePatch(((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get("ui_img/msgbubble.png", Texture.class), 120, 90, 70, 110);
            messageLabel= LabelManager.getInstance().createLabel(32, LabelManager.color_471817);
            messageLabel.setSize(bubbleWidth-60, bubbleHeight-60);
            messageLabel.setWrap(true);
            messageLabel.setAlignment(Align.center);
        }

        public void setMessage(String message){
            messageLabel.setText(message);
            // An empty message hides the bubble. The message must not be null because equals is
            // called on it.
            if(message.equals(""))
                isShowBubble=false;
            else
                isShowBubble=true;
        }

        @Override
        public void setPosition(float x, float y){
            super.setPosition(x, y);
            // With the fixed sizes this puts the label at (x+30, y+55), centred in the area above
            // the bottom 50 of the bubble.
            messageLabel.setPosition(x+(bubbleWidth-messageLabel.getWidth())/2, y+(bubbleHeight-50-messageLabel.getHeight())/2+50);
        }

        @Override
        public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
            if(isShowBubble){
                bubble.draw(batch, getX(), getY(), bubbleWidth, bubbleHeight);
                messageLabel.draw(batch, parentAlpha);
            }
        }
    }
}
