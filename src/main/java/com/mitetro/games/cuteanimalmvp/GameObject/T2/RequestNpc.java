/*
 * Abstract base for request-carrying NPCs whose movement runs through a gdx-ai state machine
 * ticked once per update. The shared path list is filled by the subclass search methods or
 * getRandomPoint, and the walking states consume it node by node from the front. IDLE may hand
 * over to RANDOM_MOVE. WALK_TO_HOME ends in IDLE with isArrived set, which lets the item bubble
 * act and draw unless tutorial mode is on. LEAVE walks out and then destroys the NPC.
 * TO_TUTORIAL_MODE sets the tutorial flag and passes straight on to WALK_TO_HOME. Each walking
 * step borrows Vector2s from Vector2Pool and returns them before the method ends.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.StateMachine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.FreerunObject;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

import java.util.LinkedList;
import com.badlogic.gdx.graphics.GL20;

public abstract class RequestNpc extends FreerunObject{
    /**
     * Owned by this NPC and built with IDLE as its starting state. Every state transition in this
     * file goes through getAI().changeState.
     */
    protected StateMachine<RequestNpc, RequestNPCState> npcStateMachine;
    /**
     * The walking states call getFirst on this list each update, so it must hold at least one node
     * whenever one of them is current.
     */
    protected LinkedList<Vector2> path;  //save walking path from node
    protected ItemBubble itemBubble;
    /**
     * This actor is advanced every update but never drawn here, so it serves only as a place to
     * run timed actions.
     */
    protected Actor actionActor;

    private float actionLifeTime = 0; //idle time; after 6 sec the npc may move to a random point.
    /**
     * Set true only when WALK_TO_HOME reaches its last node. It is cleared on entering
     * ACCEPT_ORDER or LEAVE, and it gates both acting and drawing of the item bubble.
     */
    private boolean isArrived=false;
    /**
     * In tutorial mode the item bubble is hidden and arrival is reported to TutorialManager. It
     * also makes WALK_TO_HOME use searchTutorialPath.
     */
    private boolean isOnTutorialMode =false;

    public RequestNpc(float width, float height) {
        setSize(width, height);
        setTileSizeScale(0.2f);
        setIsTouchable(true);
        // This radius is also the arrival tolerance that every walking state uses for path nodes.
        boundingSphereRadius=35;

        npcStateMachine=new DefaultStateMachine<RequestNpc, RequestNPCState>(this, RequestNPCState.IDLE);
        path=new LinkedList<>();
        actionActor =new Actor();
        // ItemBubble reads its textures from the game's AssetManager, so those assets must already
        // be loaded before any NPC is constructed.
        itemBubble=new ItemBubble();
    }

    public float getActionLifeTime() {
        return actionLifeTime;
    }

    public void setActionLifeTime(float actionLifeTime) {
        this.actionLifeTime = actionLifeTime;
    }

    public boolean isArrived() {
        return isArrived;
    }

    /**
     * The tutorial event fires only when the value becomes true in tutorial mode. Clearing the
     * flag never reports anything.
     */
    public void setIsArrived(boolean isArrived) {
        this.isArrived = isArrived;
        if(isOnTutorialMode&&isArrived){
            TutorialManager.getInstance().onEvent(TutorialEvent.CALL_NPC, this);
        }
    }

    /**
     * The name is resolved as "product/<itemName>.png" in the asset manager.
     */
    public void setRequestItemImage(String itemName){
        itemBubble.setItem(itemName);
    }

    public LinkedList<Vector2> getPath() {
        return path;
    }

    public StateMachine<RequestNpc, RequestNPCState> getAI(){
        return npcStateMachine;
    }

    public void setIsOnTutorialMode(boolean isOnTutorialMode) {
        this.isOnTutorialMode = isOnTutorialMode;
    }

    public boolean isOnTutorialMode() {
        return isOnTutorialMode;
    }

    /**
     * Returns this NPC only if it is touchable and drawingRect contains the point, and null
     * otherwise.
     */
    @Override
    public GameObject hit(Vector3 point){
        if (!isTouchable)
            return null;

        if(drawingRect.contains(point))
            return this;
        else
            return null;
    }

    /**
     * The base update runs first, then the current state, then actionActor. The bubble's show/hide
     * cycle is frozen except while the NPC has arrived and is outside tutorial mode.
     */
    @Override
    public void update(float deltaTime){
        super.update(deltaTime);
        npcStateMachine.update();
        actionActor.act(deltaTime);

        if(isArrived&&!isOnTutorialMode)
            itemBubble.act(deltaTime);   //for visible action;
    }

    @Override
    public void draw(){
        // The bubble is drawn with straight-alpha blending before the NPC body, so the body covers
        // it where they overlap. The blend is then set to GL_ONE, GL_ONE_MINUS_SRC_ALPHA for
        // super.draw.
        if(isArrived&&itemBubble.isVisible()&&!isOnTutorialMode){
            curWorld.getBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            itemBubble.draw(curWorld.getBatch(), 1);
            curWorld.getBatch().setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }
        super.draw();
    }

    /**
     * The on*Action hooks run from state enter methods. The search methods and getRandomPoint must
     * leave nodes in path for the walking states to consume.
     */
    public abstract void onIdleAction();
    public abstract void onWalkToHomeAction();
    public abstract void onAcceptOrderAction();
    public abstract void onLeaveAction();
    public abstract void onRandomMoveAction();
    public abstract void putToHome();
    public abstract void getRandomPoint(); //from map
    public abstract void searchLeavePath();
    public abstract void searchWalkInPath();
    public abstract void searchTutorialPath();

    /**
     * Each constant overrides only what it needs and inherits no-op defaults for the rest. Every
     * onMessage returns false, so telegrams are never handled.
     */
    public enum RequestNPCState implements com.badlogic.gdx.ai.fsm.State<RequestNpc>{

        IDLE(){
            @Override
            public void enter(RequestNpc npc){
                // The hook runs before the timer reset, so the wander countdown always starts at 0
                // on entering IDLE.
                npc.onIdleAction();
                npc.setActionLifeTime(0);
            }
            @Override
            public void update(RequestNpc npc){
                // The counter grows by Gdx.graphics.getDeltaTime() each update. Past 6 there is
                // about an 80% chance to wander. Otherwise it restarts and must pass 6 again before
                // the next roll.
                npc.setActionLifeTime(npc.getActionLifeTime()+Gdx.graphics.getDeltaTime());
                if(npc.getActionLifeTime()>6){
                    if(Math.random()>0.2f)
                        npc.getAI().changeState(RANDOM_MOVE);
                    else
                        npc.setActionLifeTime(0);
                }
            }
            @Override
            public void exit(RequestNpc entity){
            }
            @Override
            public boolean onMessage(RequestNpc entity,  com.badlogic.gdx.ai.msg.Telegram telegram){
                 return false;
            }
        },
        /**
         * Follows the path from the search to its last node, then stops as arrived.
         */
        WALK_TO_HOME(){
            @Override
            public void enter(RequestNpc npc){
                // The tutorial flag must already be set when this runs, which TO_TUTORIAL_MODE
                // ensures by setting it before changing state.
                npc.onWalkToHomeAction();
                if(npc.isOnTutorialMode())
                    npc.searchTutorialPath();
                else
                    npc.searchWalkInPath();
                // The first node becomes the spawn point, so the search must return at least two
                // nodes or update would call getFirst on an empty list.
                Vector2 node= npc.getPath().removeFirst();//first node as npc's current point on map.
                Vector2 start=Vector2Pool.obtainVec2().set(node);
                npc.setPosition(start.x, start.y);
                Vector2Pool.freeVec2(start);
            }
            @Override
            public void update(RequestNpc npc){
                Vector2 node = npc.getPath().getFirst();
                Vector2 targ = Vector2Pool.obtainVec2().set(node);
                Vector2 pos = npc.getPosition(Vector2Pool.obtainVec2());
                // The heading points from the current position to the next node and is normalised
                // before move. For example, pos (0,0) and node (30,40) give (0.6,0.8) at a
                // distance of 50, which is not yet under 35.
                Vector2 diff = Vector2Pool.obtainVec2().set(targ).sub(pos);
                diff.nor();
                npc.move(diff);

                // A node counts as reached once targ.dst(pos) is below the bounding radius, 35 from
                // the constructor. The state switches as soon as the last node is removed, so
                // getFirst never sees an empty path.
                if(targ.dst(pos)<npc.getBoundingSphereRadius()){
                    npc.getPath().removeFirst();
                    if(npc.getPath().size()<=0){
                        // The arrival flag is set before the state changes, so any tutorial event
                        // fires while still walking. The change then runs exit, which stops the
                        // NPC, and IDLE.enter, which resets the timer.
                        npc.setIsArrived(true);
                        npc.getAI().changeState(IDLE);
                    }
                }
                Vector2Pool.freeVec2(targ);
                Vector2Pool.freeVec2(diff);
                Vector2Pool.freeVec2(pos);
            }
            @Override
            public void exit(RequestNpc npc){
                Vector2 zeroVec=Vector2Pool.obtainVec2().set(0, 0);
                npc.move(zeroVec);  //stop npc;
                Vector2Pool.freeVec2(zeroVec);
            }
            @Override
            public boolean onMessage(RequestNpc entity,  com.badlogic.gdx.ai.msg.Telegram telegram){
                return false;
            }
        },
        /**
         * Hides the bubble by clearing arrival and then waits, with no update, until something
         * outside these states changes the state.
         */
        ACCEPT_ORDER(){
            @Override
            public void enter(RequestNpc npc){
                npc.setIsArrived(false);
                npc.onAcceptOrderAction();
            }
            @Override
            public void update(RequestNpc npc){
            }
            @Override
            public void exit(RequestNpc npc){
            }
            @Override
            public boolean onMessage(RequestNpc entity,  com.badlogic.gdx.ai.msg.Telegram telegram){
                return false;
            }
        },
        LEAVE(){
            @Override
            public void enter(RequestNpc npc){
                npc.onLeaveAction();
                npc.setIsArrived(false);
                npc.searchLeavePath();
            }
            @Override
            public void update(RequestNpc npc){
                Vector2 node = npc.getPath().getFirst();
                Vector2 targ = Vector2Pool.obtainVec2().set(node);
                Vector2 pos = npc.getPosition(Vector2Pool.obtainVec2());
                Vector2 diff = Vector2Pool.obtainVec2().set(targ).sub(pos);
                diff.nor();
                npc.move(diff);
                //check if current point arrival;
                if(targ.dst(pos)<npc.getBoundingSphereRadius()){
                    npc.getPath().removeFirst();
                    if(npc.getPath().size()<=0) {
                        // The switch to IDLE runs IDLE.enter, and so onIdleAction, before destory.
                        // LEAVE has no exit, so no zero move is issued.
                        npc.getAI().changeState(IDLE);
                        npc.destory();
                    }
                }
                Vector2Pool.freeVec2(targ);
                Vector2Pool.freeVec2(diff);
                Vector2Pool.freeVec2(pos);
            }
            @Override
            public void exit(RequestNpc npc){
            }
            @Override
            public boolean onMessage(RequestNpc entity,  com.badlogic.gdx.ai.msg.Telegram telegram){
                return false;
            }
        },
        /**
         * Walks to a point chosen by getRandomPoint and returns to IDLE without touching
         * isArrived, so the bubble state is kept.
         */
        RANDOM_MOVE(){
            @Override
            public void enter(RequestNpc npc){
                npc.onRandomMoveAction();
                npc.getRandomPoint();     //set new random point from map.
            }
            @Override
            public void update(RequestNpc npc){
                Vector2 node = npc.getPath().getFirst();
                Vector2 targ = Vector2Pool.obtainVec2().set(node);
                Vector2 pos = npc.getPosition(Vector2Pool.obtainVec2());
                Vector2 diff = Vector2Pool.obtainVec2().set(targ).sub(pos);
                diff.nor();
                npc.move(diff);
                //check if current point arrival;
                if(targ.dst(pos)<npc.getBoundingSphereRadius()){
                    npc.getPath().removeFirst();
                    if(npc.getPath().size()<=0) {                 //arrived random point
                        npc.getAI().changeState(IDLE);
                    }
                }
                Vector2Pool.freeVec2(targ);
                Vector2Pool.freeVec2(diff);
                Vector2Pool.freeVec2(pos);
            }
            @Override
            public void exit(RequestNpc npc){
                Vector2 zeroVec= Vector2Pool.obtainVec2().set(0, 0);
                npc.move(zeroVec);  //stop npc;
                Vector2Pool.freeVec2(zeroVec);
            }
            @Override
            public boolean onMessage(RequestNpc entity,  com.badlogic.gdx.ai.msg.Telegram telegram){
                return false;
            }
        },

        /**
         * This state is transient: its enter switches straight on, so the machine never stays in
         * it for an update.
         */
        TO_TUTORIAL_MODE(){
            @Override
            public void enter(RequestNpc npc){
                npc.setIsOnTutorialMode(true);
                npc.getAI().changeState(WALK_TO_HOME);
            }
            @Override
            public boolean onMessage(RequestNpc entity,  com.badlogic.gdx.ai.msg.Telegram telegram){
                return false;
            }
        };

        /**
         * These defaults apply to constants that do not override a method, such as update and exit
         * of TO_TUTORIAL_MODE.
         */
        @Override
        public void enter(RequestNpc npc){
        }
        @Override
        public void update(RequestNpc npc){
        }
        @Override
        public void exit(RequestNpc npc){
        }
        public boolean onMessage(RequestNpc entity,  com.badlogic.gdx.ai.msg.Telegram telegram){
            return false;
        }
    }

    /**
     * A speech-bubble actor that shows a product image and blinks on a repeating timed cycle while
     * it is acted.
     */
    protected static class ItemBubble extends Actor{
        private Sprite bubble;
        private Sprite itemImg;
        private com.badlogic.gdx.scenes.scene2d.Action appearAction;

        public ItemBubble(){
            bubble=new Sprite(((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get("ui_img/npc_bubble.png", Texture.class));
            // The default item makes sure itemImg exists before setPosition or draw use it.
            setItem("product-01-01");
            RunnableAction action1=com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable(){
                @Override
                public void run(){
                    setVisible(true);
                }
            });
            RunnableAction action2=com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable(){
                @Override
                public void run(){
                    setVisible(false);
                }
            });
            // The cycle shows the bubble for 2.5 to 5 seconds, then hides it for 5 to 10 seconds.
            // The delays are drawn once here, so each bubble keeps a fixed rhythm; for example,
            // random values of 0.4 and 0.6 give 3.5 seconds shown and 8 seconds hidden.
            com.badlogic.gdx.scenes.scene2d.actions.SequenceAction action3= com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence();
            action3.addAction(action1);
            action3.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay((float)(Math.random()*2.5)+2.5f));
            action3.addAction(action2);
            action3.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay((float)(Math.random()*5)+5));
            // A repeat count of -1 makes the sequence loop forever.
            appearAction=com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat(-1, action3);
            addAction(appearAction);
        }

        /**
         * The first call creates the sprite, and later calls only swap its texture. Either way the
         * image is forced to 100 by 100.
         */
        public void setItem(String item){
            if(itemImg==null)
                itemImg=new Sprite(((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get("product/"+item+".png", Texture.class));
            else
                itemImg.setTexture(((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get("product/" + item + ".png", Texture.class));
            itemImg.setSize(100, 100);
        }

        @Override
        public void setPosition(float x, float y){
            super.setPosition(x, y);
            bubble.setPosition(x, y);
            // Offset from the bubble origin by half the difference of getWidth() (and of
            // getHeight()), plus 10 on y. For example, 160 and 100 give 30.
            itemImg.setPosition((bubble.getWidth() - itemImg.getWidth()) * 1/2 + bubble.getX(),
                    (bubble.getHeight() - itemImg.getHeight()) * 1/2 + bubble.getY()+10);
        }

        @Override
        public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha){
            bubble.draw(batch, parentAlpha);
            itemImg.draw(batch, parentAlpha);
        }
    }
}
