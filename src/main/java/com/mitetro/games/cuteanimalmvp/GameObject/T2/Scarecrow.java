package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.badlogic.gdx.g_2;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.h.a.a.a_2;
import com.badlogic.gdx.h.a.a.g;
import com.badlogic.gdx.h.a.a.p;
import com.badlogic.gdx.h.a.b.c_2;
import com.badlogic.gdx.h.a.b_2;
import com.badlogic.gdx.math.f_2;
import com.badlogic.gdx.math.q;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.FreerunObject;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.LabelManager;

/**
 * NPC that is neither updated nor drawn until setVisible(true).
 */
public class Scarecrow extends FreerunObject {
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
        // Only showing triggers these effects. Hiding just stops update and draw and leaves the
        // animation as it was.
        if(isVisible){
            curWorld.setIsForcePushScreen(true);

            spineAnimationState.a(0, "jump", false);
            spineAnimationState.a(0, "talk", true,0);
        }
    }

    public void setMessage(String message){
        messageBubble.setMessage(message);
    }

    @Override
    public void setPosition(float x, float y){
        super.setPosition(x, y);
        // The bubble sits 20 to the right of and 130 above the scarecrow's position.
        messageBubble.setPosition(x+20, y+130);
    }

    public void moveCameraToFocus(boolean isNeedLockGame, boolean removeMenus){
        q cameraCoord=curWorld.getCamera().a;
        // The camera is left alone when it is within 100 of the focus point (getX(), getY()+120)
        // on both axes. The +120 matches the move target below.
        if(cameraCoord.a>=getX()-100&&cameraCoord.a<=getX()+100&&
                cameraCoord.b>=getY()-100+120&&cameraCoord.b<=getY()+100+120){
        }else{
            if(isNeedLockGame)
                ((FarmGame) g_2.a.getApplicationListener()).setLockGameControl(true);
            if(removeMenus)
                UserInterfaceStage.getInstance().removeAllMenu();
            p action= a_2.a();
            g moveAction=com.badlogic.gdx.h.a.a.a_2.a(getX(), getY()+120, 0.8f);
            moveAction.setInterpolation(f_2.x);
            action.addAction(moveAction);
            action.addAction(a_2.a(new Runnable(){
                @Override
                public void run(){
                    // The lock is released only after the move finishes, and only if it was taken
                    // here.
                    if(isNeedLockGame)
                        ((FarmGame)g_2.a.getApplicationListener()).setLockGameControl(false);
                }
            }));
            curWorld.getCameraActor().addAction(action);
        }
    }

    @Override
    public void draw(){
        if(isVisible){
            super.draw();
            // Both values are read first and handed back after the bubble, unlike RequestNpc,
            // which passes fixed ones.
            int src=curWorld.getBatch().f();
            int des=curWorld.getBatch().g();
            curWorld.getBatch().a(770, 771);
            messageBubble.draw(curWorld.getBatch(), 1);
            curWorld.getBatch().a(src, des);
        }
    }

    @Override
    public void update(float delta) {
        if(isVisible){
            super.update(delta);
        }
    }

    private static class MessageBubble extends b_2{
        private com.badlogic.gdx.graphics.g2d.f_2 bubble;
        private c_2 messageLabel;
        private float bubbleWidth=500, bubbleHeight=360;
        private boolean isShowBubble=false;

        public MessageBubble() {
            bubble=new com.badlogic.gdx.graphics.g2d.f_2(((FarmGame)g_2.a.getApplicationListener()).getAssetManager().a("ui_img/msgbubble.png", m.class), 120, 90, 70, 110);
            messageLabel= LabelManager.getInstance().createLabel(32, LabelManager.color_471817);
            // The label is 440 by 300, leaving 30 on each side inside the 500 by 360 bubble.
            messageLabel.setSize(bubbleWidth-60, bubbleHeight-60);
            messageLabel.a(true);
            messageLabel.a(1);
        }

        public void setMessage(String message){
            messageLabel.a(message);
            // A null message reaches equals and throws. Only a non-empty message shows the bubble.
            if(message.equals(""))
                isShowBubble=false;
            else
                isShowBubble=true;
        }

        @Override
        public void setPosition(float x, float y){
            super.setPosition(x, y);
            // With the 440 by 300 label this gives x + 30 and y + 55, centring it in the area
            // above the bottom 50.
            messageLabel.setPosition(x+(bubbleWidth-messageLabel.getWidth())/2, y+(bubbleHeight-50-messageLabel.getHeight())/2+50);
        }

        @Override
        public void draw(com.badlogic.gdx.graphics.g2d.b_2 batch, float parentAlpha) {
            if(isShowBubble){
                bubble.a(batch, getX(), getY(), bubbleWidth, bubbleHeight);
                messageLabel.draw(batch, parentAlpha);
            }
        }
    }
}
