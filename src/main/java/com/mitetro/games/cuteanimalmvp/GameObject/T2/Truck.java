/*
 * Drives the delivery truck actor through a gdx-ai state machine. Touching it in IDLE either
 * collects a finished order or opens the order board. SEND_GOOD, BACK_WITH_REWARD and
 * TUTORIAL_COME each load a fixed waypoint list into the shared path, jump to its first point and
 * steer toward the rest every frame. When the path empties, the state hands off to the next one,
 * ending in RUN_TO_IDLE, whose one-shot animation returns the truck to IDLE when it completes.
 * Entering IDLE picks the gold or plain look from whether an order can be collected, and toggles a
 * looping particle effect that follows the truck.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.fsm.StateMachine;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.CustomParticleEffect;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.FreerunObject;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.ParticleEffectManager;
import com.mitetro.games.cuteanimalmvp.Manager.TruckOrderManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.OrderBoardMenu;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

import java.util.LinkedList;

public class Truck extends FreerunObject {
    /**
     * Each state receives the Truck as owner; the defaults at the bottom make every hook a no-op
     * unless a constant overrides it, and onMessage declines every telegram.
     */
    public enum TruckState implements State<Truck> {
        IDLE{
            @Override
            public void enter(Truck entity){
                entity.onIdleAction();

                // A zero velocity is passed to move so motion from a run state does not carry into
                // IDLE, which has no per-frame update of its own.
                Vector2 velocity = Vector2Pool.obtainVec2().set(0, 0);
                entity.move(velocity);
                Vector2Pool.freeVec2(velocity);
            }
        },
        SEND_GOOD{
            @Override
            public void enter(Truck entity){
                entity.onSendGoodAction();
                entity.searchSendGoodPath();

                // The first waypoint is consumed as a jump target, so the truck appears at (2984,
                // 4771) and the one remaining point (-200, 3198) becomes the steering goal.
                Vector2 startPos = entity.getPath().removeFirst();
                entity.setPosition(startPos.x, startPos.y);
            }

            @Override
            public void update(Truck entity){
                // The waypoint is copied into a pooled vector rather than used directly, so the
                // path's own vectors are never altered by the math below or handed back to the
                // pool.
                Vector2 startPos = Vector2Pool.obtainVec2().set(entity.getPath().getFirst());
                Vector2 position = entity.getPosition(Vector2Pool.obtainVec2());
                // Direction is target minus current position, normalized to unit length so move
                // gets only a heading; a zero difference stays zero after nor.
                Vector2 velocity = Vector2Pool.obtainVec2().set(startPos).sub(position);
                velocity.nor();
                entity.move(velocity);

                // check if reach the point
                if (startPos.dst(position) < entity.getBoundingSphereRadius()){
                    // Arrival counts once the position read before this frame's move is closer
                    // than the bounding-sphere radius, so the truck never has to land exactly on
                    // the point.
                    entity.getPath().removeFirst();

                    // next state switch
                    if (entity.getPath().size() <= 0){
                        // With two points per route, enter pops the first and this pop empties the
                        // list, so each route has a single driving leg before the handoff.
                        entity.getAI().changeState(BACK_WITH_REWARD);
                    }
                }

                // All three pooled vectors are returned every frame, whether or not a waypoint was
                // reached.
                Vector2Pool.freeVec2(startPos);
                Vector2Pool.freeVec2(velocity);
                Vector2Pool.freeVec2(position);
            }
        },
        BACK_WITH_REWARD{
            @Override
            public void enter(Truck entity){
                entity.onBackWithRewardAction();
                entity.searBackWithRewardPath();

                // Appears at (6150, 6341) and drives to (2984, 4771), the point where SEND_GOOD
                // started.
                Vector2 startPos = entity.getPath().removeFirst();
                entity.setPosition(startPos.x, startPos.y);
            }

            @Override
            public void update(Truck entity){
                Vector2 startPos = Vector2Pool.obtainVec2().set(entity.getPath().getFirst());
                Vector2 position = entity.getPosition(Vector2Pool.obtainVec2());
                Vector2 velocity = Vector2Pool.obtainVec2().set(startPos).sub(position);
                velocity.nor();
                entity.move(velocity);

                // check if reach the point
                if (startPos.dst(position) < entity.getBoundingSphereRadius()){
                    entity.getPath().removeFirst();

                    // next state switch
                    if (entity.getPath().size() <= 0){
                        // Reaching the end hands off to RUN_TO_IDLE, which plays the stopping
                        // animation before IDLE.
                        entity.getAI().changeState(RUN_TO_IDLE);
                    }
                }

                Vector2Pool.freeVec2(startPos);
                Vector2Pool.freeVec2(velocity);
                Vector2Pool.freeVec2(position);
            }
        },
        RUN_TO_IDLE{
            @Override
            public void enter(Truck entity){
                // Motion is stopped before the animation starts; leaving this state is driven by
                // the animation's completion listener, not by an update here.
                Vector2 velocity = Vector2Pool.obtainVec2().set(0, 0);
                entity.move(velocity);
                Vector2Pool.freeVec2(velocity);

                entity.onRunToIdleAction();
            }
        },
        TUTORIAL_COME{
            @Override
            public void enter(Truck entity){
                entity.onTutorialComeAction();
                entity.searchTutorialComePath();

                // Follows the same route as BACK_WITH_REWARD but with the plain run animation.
                Vector2 startPos = entity.getPath().removeFirst();
                entity.setPosition(startPos.x, startPos.y);
            }

            @Override
            public void update(Truck entity){
                Vector2 startPos = Vector2Pool.obtainVec2().set(entity.getPath().getFirst());
                Vector2 position = entity.getPosition(Vector2Pool.obtainVec2());
                Vector2 velocity = Vector2Pool.obtainVec2().set(startPos).sub(position);
                velocity.nor();
                entity.move(velocity);

                // check if reach the point
                if (startPos.dst(position) < entity.getBoundingSphereRadius()){
                    entity.getPath().removeFirst();

                    // next state switch
                    if (entity.getPath().size() <= 0){
                        entity.getAI().changeState(RUN_TO_IDLE);
                        // The tutorial is told the truck has arrived right after the change to
                        // RUN_TO_IDLE, with the truck itself passed as the event source.
                        TutorialManager.getInstance().onEvent(TutorialEvent.TRUCK_COME, entity);
                    }
                }

                Vector2Pool.freeVec2(startPos);
                Vector2Pool.freeVec2(velocity);
                Vector2Pool.freeVec2(position);
            }
        }
        ;

        @Override
        public void enter(Truck entity){}
        @Override
        public void update(Truck entity){}
        @Override
        public void exit(Truck entity){}
        @Override
        public boolean onMessage(Truck entity, Telegram telegram){return false;}
    }

    /**
     * Waypoints in world coordinates, read in order; the search methods add these same Vector2
     * objects to path without copying them.
     */
    private Vector2[] sendGoodPath = new Vector2[]{
            new Vector2(2984, 4771),
            new Vector2(-200, 3198)
    };

    private Vector2[] backWitRewardPath = new Vector2[]{
            new Vector2(6150, 6341),
            new Vector2(2984, 4771)
    };

    private Vector2[] tutorialComePath = new Vector2[]{
            new Vector2(6150, 6341),
            new Vector2(2984, 4771)
    };

    /**
     * The constructor sets IDLE as the current state without running IDLE.enter, which is why the
     * idle animation is set by hand and the particle effect starts hidden.
     */
    private StateMachine<Truck, TruckState> truckStateMachine;

    /**
     * Set only in onIdleAction; it gates both the particle update and its additive draw.
     */
    private boolean isShowParticleEffect = false;
    private CustomParticleEffect truckParticleEffect;

    /**
     * Remaining waypoints of the current run state, filled by the search methods and consumed from
     * the front; a run state's update needs at least one point here, since getFirst is called on
     * it.
     */
    private LinkedList<Vector2> path;
    /**
     * Hides drawing and ignores touches, but update still runs, so the truck keeps moving while
     * hidden.
     */
    private boolean isVisible = true;

    public Truck(){
        setSize(300,200);
        this.worldObjectModelID = "truck";
        this.name = worldObjectModelID;
        setIsTouchable(true);

        createSpineSkinFromAssetManager("npc/truck");
        spineAnimationState.setAnimation(0, "idle", true);

        setGridSize(2,3);
        setSpeed(300);
        setTileSizeScale(0.7f);

        truckStateMachine = new DefaultStateMachine<Truck, TruckState>(this, TruckState.IDLE);
        path = new LinkedList<Vector2>();

        // The effect comes from the manager's pool for the truck effect and is tied to the world
        // that is current at construction.
        truckParticleEffect = new CustomParticleEffect(
                WorldObjectManager.getInstance().getCurWorld(),
                ParticleEffectManager.getInstance()
                        .getEffectPool(ParticleEffectManager.EffectName.TRUCK_EFFECT).obtain());
    }

    public StateMachine<Truck, TruckState> getAI(){
        return truckStateMachine;
    }

    public void setVisible(boolean isVisible){
        this.isVisible = isVisible;
    }

    /**
     * Clears first so a new route never appends to leftover points.
     */
    public void searchSendGoodPath(){
        path.clear();
        for (Vector2 v : sendGoodPath){
            path.add(v);
        }
    }

    public void searBackWithRewardPath(){
        path.clear();
        for (Vector2 v : backWitRewardPath){
            path.add(v);
        }
    }

    public void searchTutorialComePath(){
        path.clear();
        for (Vector2 v : tutorialComePath){
            path.add(v);
        }
    }

    public LinkedList<Vector2> getPath(){
        return path;
    }

    /**
     * Runs each time IDLE is entered, including the re-entry after a collect in touchUpAction, so
     * the look and particle flag follow the current order state; it also unlocks the confirm
     * button that onSendGoodAction locks.
     */
    public void onIdleAction(){
        /*
        * 依據是否有貨物單，決定truck的spine animation 是否為 gold seal
        * */
        if (TruckOrderManager.getInstance().hasOrderToCollect()){
            spineAnimationState.setAnimation(0, "idle_gold", true);
            isShowParticleEffect = true;
        }
        else{
            spineAnimationState.setAnimation(0, "idle", true);
            isShowParticleEffect = false;
        }

        // The order board may not exist yet, so the lock is only changed when it is present.
        if (UserInterfaceStage.getInstance().getOrderBoardMenu() != null){
            UserInterfaceStage.getInstance().getOrderBoardMenu().setConfirmBtLock(false);
        }
    }

    public void onSendGoodAction(){
        spineAnimationState.setAnimation(0, "run_box", true);
        AudioManager.getInstance().playSound(AudioManager.SoundName.truck_engine_depart);
        AudioManager.getInstance().playSound(AudioManager.SoundName.truck_start_horn);

        if (UserInterfaceStage.getInstance().getOrderBoardMenu() != null){
            UserInterfaceStage.getInstance().getOrderBoardMenu().setConfirmBtLock(true);
        }
    }

    public void onBackWithRewardAction(){
        spineAnimationState.setAnimation(0, "run_gold", true);
    }

    public void onRunToIdleAction(){
        String animationName;
        // The stopping animation uses the same collectable-order test as IDLE so the gold look
        // carries through.
        if (TruckOrderManager.getInstance().hasOrderToCollect()){
            animationName = "run_to_idle_gold";
        }
        else{
            animationName = "run_to_idle";
        }
        // Non-looping, so complete fires once at the end of the animation; that callback is what
        // moves the truck on to IDLE.
        spineAnimationState.setAnimation(0, animationName, false).setListener(new AnimationState.AnimationStateListener() {
            @Override
            public void interrupt(AnimationState.TrackEntry entry) {}
            @Override
            public void dispose(AnimationState.TrackEntry entry) {}
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {}
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                truckStateMachine.changeState(TruckState.IDLE);
            }
            @Override
            public void start(AnimationState.TrackEntry entry) {}
            @Override
            public void end(AnimationState.TrackEntry entry) {}
        });

        AudioManager.getInstance().playSound(AudioManager.SoundName.truck_start_horn);
    }

    public void onTutorialComeAction(){
        spineAnimationState.setAnimation(0, "run", true);
    }

    @Override
    public void touchUpAction() {
        super.touchUpAction();

        if (isVisible){
            // Below level 4 the touch only shows a locked message at the truck's screen position
            // and does nothing else.
            if (UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN) < 4){
                Vector2 pos = curWorld.stageToScreenCoordinates(
                        Vector2Pool.obtainVec2().set(getX(), getY()));
                UIAction.createPopupMessage(
                        LanguageManager.getInstance().getStringByKey("warning.unlock.truckboard"),
                        0,
                        pos, null);
                return;
            }

            // Touches are ignored in any state other than IDLE.
            if (truckStateMachine.getCurrentState() == TruckState.IDLE){
                if (TruckOrderManager.getInstance().tryCollectOrder()){
                    // Changing to IDLE while already in IDLE exits and re-enters it, rerunning
                    // onIdleAction so the gold look and particle effect update after the collect.
                    truckStateMachine.changeState(TruckState.IDLE);
                    AudioManager.getInstance().playSound(AudioManager.SoundName.truck_collect_order);
                }
                else{
                    // With nothing to collect, the touch opens the order board instead.
                    OrderBoardMenu.tryOpen();
                }
            }
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);

        // 粒子效果位置需與truck位置同步更新
        float offsetX = 100;        // offset for particle position
        float offsetY = 140;
        // Example: moving the truck to (2984, 4771) puts the effect at (3084, 4911).
        truckParticleEffect.getEffect().setPosition(offsetX + x, offsetY + y);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        // The state machine runs after the base update each frame; this is where the run states
        // steer and consume waypoints.
        truckStateMachine.update();

        if (isShowParticleEffect){
            truckParticleEffect.getEffect().update(deltaTime);
            // Resetting a finished effect restarts it, so it loops while the flag is on; while the
            // flag is off it is neither advanced nor drawn.
            if (truckParticleEffect.getEffect().isComplete()){
                truckParticleEffect.getEffect().reset();
            }
        }
    }

    @Override
    public void draw() {
        if (isVisible){
            super.draw();

            if (isShowParticleEffect){
                // Drawing is handed to the manager's additive batch for this frame rather than
                // done here.
                ParticleEffectManager.getInstance()
                        .drawAdditiveEffectsInThisFrame(truckParticleEffect);
            }
        }
    }
}
