/*
 * Defines a second order-taking visitor NPC that shares the walk-in, leave and tutorial routes of
 * the first but waits at its own three home spots, walks more slowly and uses its own Spine skin.
 * The inherited state machine and movement code fill the shared path through the search and
 * random-point methods, and call the action hooks to choose animations. Once the NPC has arrived,
 * a touch opens its order menu. In tutorial mode the touch is reported to the tutorial instead,
 * and the NPC is sent straight into the LEAVE state.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.RequestNpc;
import com.mitetro.games.cuteanimalmvp.Manager.RequestManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.NpcOrderMenu;

public class RequestNpcC extends RequestNpc {
    /**
     * Waypoint tables shared by all instances; only randomPoints differs from the other visitor
     * NPC, and walkInPath and tutorialPath both end at (2521,4677).
     */
    private final static Vector2 [] walkInPath;
    private final static Vector2 [] leavePath;
    private final static Vector2 [] randomPoints;
    private final static Vector2 [] tutorialPath;

    /**
     * Current home spot, held by reference so getRandomPoint can reject it and always pick a
     * different one.
     */
    private Vector2 randomPoint;

    static{
        walkInPath = new Vector2[3];
        walkInPath[0] = new Vector2(-112,4529);
        walkInPath[1] = new Vector2(1073,3986);
        walkInPath[2] = new Vector2(2521,4677);

        leavePath = new Vector2[2];
        leavePath[0] = new Vector2(2820,4822);
        leavePath[1] = new Vector2(6026,6414);

        randomPoints = new Vector2[3];
        randomPoints[0] = new Vector2(2322,4865);
        randomPoints[1] = new Vector2(2438,4909);
        randomPoints[2] = new Vector2(2601,4814);

        tutorialPath = new Vector2[2];
        tutorialPath[0] = new Vector2(1991,4417);
        tutorialPath[1] = new Vector2(2521,4677);
    }

    public RequestNpcC(){
        super(60,170);
        worldObjectModelID = RequestManager.NPCReuestId.npc_03.getModelId();

        createSpineSkinFromAssetManager("npc/npc_c");
        setSpeed(70);
    }

    @Override
    public void touchUpAction() {
        super.touchUpAction();
        // A touch before arrival does nothing here beyond the inherited handling.
        if(isArrived() && !isOnTutorialMode()) {
            NpcOrderMenu.tryOpen(NpcOrderMenu.Npc.NPC_03);
        }else if(isArrived() && isOnTutorialMode()){
            TutorialManager.getInstance().onEvent(TutorialEvent.TOUCH_NPC_C,this);
            // In tutorial mode the NPC leaves right after the tutorial event, with no order menu
            // and no good animation.
            npcStateMachine.changeState(RequestNPCState.LEAVE);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        itemBubble.setPosition(x - 120, y + 150);
    }

    @Override
    public void onIdleAction() {
        if(Math.random() > 0.5) {
            spineAnimationState.setAnimation(0,"idle", true);
        }else{
            spineAnimationState.setAnimation(0,"hi", false);
            // Idle is queued behind the one-shot hi on track 0, so it loops only after hi ends.
            spineAnimationState.addAnimation(0,"idle", true,0);
        }
    }

    @Override
    public void onWalkToHomeAction() {
        spineAnimationState.setAnimation(0,"walk", true);
    }

    @Override
    public void onAcceptOrderAction() {
        // The end time of the good entry, in seconds, delays the switch to LEAVE until that clip
        // has played through.
        float duration = (spineAnimationState.setAnimation(0,"good", false)).getAnimationEnd();

        SequenceAction action = Actions.sequence();
        action.addAction(Actions.delay(duration));
        action.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                npcStateMachine.changeState(RequestNPCState.LEAVE);
            }
        }));
        actionActor.addAction(action);
    }

    @Override
    public void onLeaveAction() {
        spineAnimationState.setAnimation(0,"walk", true);
    }

    @Override
    public void onRandomMoveAction() {
        spineAnimationState.setAnimation(0,"walk", true);
    }

    @Override
    public void searchWalkInPath() {
        path.clear();
        for(int i=0,size=walkInPath.length;i<size;i++){
            path.add(walkInPath[i]);
        }
    }

    @Override
    public void searchLeavePath() {
        path.clear();
        for(int i=0,size=leavePath.length;i<size;i++){
            path.add(leavePath[i]);
        }
    }

    @Override
    public void getRandomPoint() {
        path.clear();
        Vector2 tempPoint;
        while(true) {
            // floor(random * 3) gives 0, 1 or 2; a draw landing on the current spot loops again,
            // so with three spots each draw repeats with chance one in three.
            tempPoint = randomPoints[(int) (Math.random() * randomPoints.length)];
            if(tempPoint != randomPoint) {
                randomPoint = tempPoint;
                break;
            }
        };
        path.add(randomPoint);
    }

    @Override
    public void searchTutorialPath() {
        path.clear();
        for(int i=0,size=tutorialPath.length;i<size;i++){
            path.add(tutorialPath[i]);
        }
    }

    @Override
    public void putToHome() {
        // Skips walking: puts the NPC on a random home spot, marks it arrived and idles it.
        // Recording randomPoint here keeps the next random move off this spot.
        randomPoint = randomPoints[(int) (Math.random() * randomPoints.length)];
        setPosition(randomPoint.x,randomPoint.y);
        setIsArrived(true);
        getAI().changeState(RequestNPCState.IDLE);
    }
}
