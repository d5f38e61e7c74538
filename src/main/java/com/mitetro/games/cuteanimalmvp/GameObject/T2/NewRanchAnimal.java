/*
 * A free-running ranch animal that grows through three stages as its production timer runs,
 * wanders its owner ranch under a state-machine AI, and yields one product when harvested. Each
 * update, once an owner is set, it ticks the AI, moves by velocity times delta, advances the Spine
 * skeleton and queued actions, then compares the server time against the production finish time.
 * Stage changes go through the Evolve state. onEvolveAction plays a transition animation and then
 * calls goToCorrectState to pick the next AI state. Pathfinding, inside-ranch checks and overlap
 * steering all read the owner ranch, so setOwner must run before update does any work.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.mitetro.games.cuteanimalmvp.AI.NewRanchAnimalAI;
import com.mitetro.games.cuteanimalmvp.AI.NewRanchAnimalState;
import com.mitetro.games.cuteanimalmvp.Data.ItemData;
import com.mitetro.games.cuteanimalmvp.Data.ProducerData;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.FreerunObject;
import com.mitetro.games.cuteanimalmvp.Manager.RewardManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.UI.MainUI;
import com.mitetro.games.cuteanimalmvp.UI.NotEnoughStorageMenu;
import com.mitetro.games.cuteanimalmvp.UI.ProductProgressMenu;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.AStarPathSearching;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.mitetro.games.cuteanimalmvp.World.World;

import java.util.LinkedList;

public abstract class NewRanchAnimal extends FreerunObject {

    /**
     * Growth stages in order; value is the zero-based index.
     */
    public enum Stage {
        STAGE1(0), STAGE2(1), STAGE3(2);

        private final int value;

        private Stage(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // item related
    protected String productID;
    protected ProducerData data;
    // game play related
    protected float[] walkSpeeds;
    protected float[] runSpeeds;
    protected float actionLifeTime;
    protected float walkActionTimer;
    protected float runActionTimer;
    // AI related
    protected NewRanchAnimalAI ai;
    protected Actor actionActor;
    // stage related
    protected Stage curStage;
    protected Stage targetStage;
    /**
     * Fraction of production duration that must elapse before a STAGE1 animal evolves to STAGE2;
     * with a duration of 300 s, evolution starts once more than 99 s have passed.
     */
    private final float timeRatioEvoluteToStage2 = 0.33f;
    // home related
    protected NewRanch owner;
    protected float rootOffestY;
    protected float ranchCoordX;
    protected float ranchCoordY;
    /**
     * Ranch anchor in world coordinates: owner x minus half its width plus 90, and owner y plus
     * rootOffestY. setOwner computes it, and update recomputes it while isMoveWithRanch is set.
     */
    private float ranchLeftBotPointX;
    private float ranchLeftBotPointY;
    /**
     * Cooldown before facing may flip again; update decrements it every frame and move resets it
     * to 0.25 s after a flip.
     */
    private float flipTime;
    /**
     * When true, the position setters treat incoming values as offsets from the ranch anchor and
     * store them in ranchCoordX/Y.
     */
    private boolean isMoveWithRanch = false;
    // pathfinding
    protected LinkedList<Vector2> path;
    protected AStarPathSearching pathSearching;
    // overlapping rule
    protected Vector2 solvedOverlapDir = new Vector2();
    /**
     * Used only by the detection test in checkIsNeedToSolveOverlap; the steering in
     * findSolveOverlapDir uses the bounding sphere radius instead.
     */
    protected float hardOverlapRadius = 50;
    /**
     * Latched flag: detection sets it to true, and only findSolveOverlapDir clears it, when the
     * summed push comes out zero.
     */
    private boolean isNeedToSolveOverlap = false;

    /**
     * Starts in STAGE1 with an Idle AI, not touchable, with walk and run timers of 3 and 2.
     */
    public NewRanchAnimal(float boundW, float boundH) {
        super();

        actionLifeTime = 0;
        walkActionTimer = 3;
        runActionTimer = 2;
        setSize(boundW, boundH);
        setIsTouchable(false);

        setTileSizeScale(0.4f);

        ai = new NewRanchAnimalAI(this, NewRanchAnimalState.Idle);
        actionActor = new Actor();
        path = new LinkedList<>();

        curStage = Stage.STAGE1;
        targetStage = Stage.STAGE1;

        pathSearching = new AStarPathSearching();
    }

    @Override
    public void update(float deltaTime) {
        // Without an owner the whole update is skipped, so the animal neither thinks, moves nor
        // animates.
        if(owner != null) {
            ai.update();

            float moveXSpeed = velocity.x * deltaTime;
            float moveYSpeed = velocity.y * deltaTime;

            if(isMoveWithRanch) {
                // The anchor is refreshed before setPosition so the local offset is added to the
                // ranch's current position; ranchCoordX/Y plus this frame's step becomes the new
                // offset.
                ranchLeftBotPointX = owner.getX() - owner.getWidth() * 0.5f + 90;
                ranchLeftBotPointY = owner.getY() + rootOffestY;
                float destX = moveXSpeed + ranchCoordX;
                float destY = moveYSpeed + ranchCoordY;
                setPosition(destX, destY);
            }
            else{
                float destX = moveXSpeed + getX();
                float destY = moveYSpeed + getY();
                setPosition(destX, destY);
            }

            // The skeleton pose is only advanced while the animal is on screen, so off-screen
            // animations pause.
            if (!isOutOfScreen && spineSkin != null) {
                spineAnimationState.update(deltaTime);
                spineAnimationState.apply(spineSkin);
                spineSkin.updateWorldTransform();
            }

            // actions
            actionActor.act(deltaTime);

            // evolution
            evolution();

            // flipTime may go below zero; move only flips facing once it is negative.
            flipTime -= deltaTime;
        }
    }

    @Override
    public void draw() {
        // Assumes the world batch is a PolygonSpriteBatch, as the Spine mesh renderer needs.
        PolygonSpriteBatch spriteBatch = ((PolygonSpriteBatch) curWorld.getBatch());

        curWorld.getSkeletonMeshRenderer().draw(spriteBatch, spineSkin);
    }

    @Override
    public GameObject hit(Vector3 touchPoint) {
        if (!isTouchable) return null;

        // The hit test uses the plain drawing rectangle rather than the skeleton shape.
        if (drawingRect.contains(touchPoint)) {
            return this;
        }
        return null;
    }

    @Override
    public void touchUpAction() {
        // Harvest only from STAGE3 in Finish. If the barn has no room, no item is added, the state
        // stays Finish and the storage menu opens instead.
        if (curStage == Stage.STAGE3 && ai.getCurrentState() == NewRanchAnimalState.Finish) {
            if(StorageDataManager.getInstance().tryAddItemQtyByID(productID, 1)) {
                ai.changeState(NewRanchAnimalState.Harvest);
                TrackEventManager.getInstance().getTool().trackAnimalCollect(productID);
            }
            else{
                NotEnoughStorageMenu.tryOpen(ItemData.StorageType.BARN);
            }
        }

        // Growing animals inside the ranch open the progress menu; this calls checkIsInRanch,
        // which needs a non-null owner.
        if (curStage != Stage.STAGE3 && checkIsInRanch()) {
            ProductProgressMenu.tryOpen(this);
        }
    }

    @Override
    public void setX(float value) {
        // In ranch mode the value is a local offset; with an anchor x of 410 and a value of 20,
        // the actor lands at x 430.
        if(isMoveWithRanch) {
            ranchCoordX = value;
            float destX = ranchLeftBotPointX + ranchCoordX;
            super.setX(destX);
        }
        else{
            super.setX(value);
        }
    }

    @Override
    public void setY(float value) {
        if(isMoveWithRanch) {
            ranchCoordY = value;
            float destY = ranchLeftBotPointY + ranchCoordY;
            super.setY(destY);
        }
        else{
            super.setY(value);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        if(isMoveWithRanch) {
            ranchCoordX = x;
            ranchCoordY = y;
            float destX = ranchLeftBotPointX + ranchCoordX;
            float destY = ranchLeftBotPointY + ranchCoordY;
            super.setPosition(destX, destY);
        }
        else{
            super.setPosition(x, y);
        }
    }

    /**
     * Owner must be non-null. The anchor uses rootOffestY as it is at this moment.
     */
    public void setOwner(NewRanch owner) {
        this.owner = owner;
        ranchLeftBotPointX = this.owner.getX() - this.owner.getWidth() * 0.5f + 90;
        ranchLeftBotPointY = this.owner.getY() + rootOffestY;
    }

    public NewRanch getOwner() {
        return owner;
    }

    /**
     * Jumps straight to STAGE3 and Finish without the evolve animation, then resizes for the new
     * stage; always returns false.
     */
    public boolean instantFinish() {
        curStage = Stage.STAGE3;
        targetStage = Stage.STAGE3;
        ai.changeState(NewRanchAnimalState.Finish);

        matchAnimalSize();

        return false;
    }

    public String getProductID() {
        return productID;
    }

    public ProducerData getData() {
        return data;
    }

    public NewRanchAnimalAI getAI() {
        return ai;
    }

    /**
     * Spawns the flying item and experience UI from the animal's mid-height in screen coordinates,
     * then rolls for a reward item based on the product's experience value.
     */
    public void getItemAction() {
        Vector2 rootPosition = new Vector2(getX(), getY() + getHeight() * 0.5f);
        rootPosition = owner.getCurWorld().stageToScreenCoordinates(rootPosition);

        UIAction.getItem(productID, 1, MainUI.referenceScale, 0, rootPosition, null);

        int itemExp = StaticDataManager.getInstance().getItemExp(productID);
        UIAction.getExp(itemExp, MainUI.referenceScale, 0.2f, rootPosition, null);

        RewardManager.getInstance().tryGetRewardItem(itemExp, getX(), getY());
    }

    public float getActionLifeTime() {
        return actionLifeTime;
    }

    public void setActionLifeTime(float actionLifeTime) {
        this.actionLifeTime = actionLifeTime;
    }

    public float getWalkActionTimer() {
        return walkActionTimer;
    }

    public float getRunActionTimer() {
        return runActionTimer;
    }

    public void setWalkActionTimer(float walkActionTimer) {
        this.walkActionTimer = walkActionTimer;
    }

    protected String getAnimationNamePrefix() {
        return curStage == Stage.STAGE1 ? "stage1" : (curStage == Stage.STAGE2 ? "stage2" : "stage3");
    }

    public boolean isReadyToHarvest() {
        return ai.getCurrentState() == NewRanchAnimalState.Finish;
    }

    public void onBornAction() {}
    public void onGoHomeAction() {}
    public void onIdleAction() {}
    public void onWalkAction() {}
    public void onRunAction() {}
    public void onFinishAction() {}
    public void onHarvestAction() {}
    /**
     * Called when the AI enters Evolve. If the stage is already the target, it moves on at once.
     * Otherwise it commits the new stage, plays the one-shot transition, and queues
     * goToCorrectState for the end of that animation.
     */
    public void onEvolveAction() {
        if (curStage == targetStage) {
            goToCorrectState();
        }
        else {
            curStage = targetStage;

            spineAnimationState.clearTracks();

            // Stays 0 for any target other than STAGE2 or STAGE3, so the follow-up state change
            // then runs on the next act.
            float animationDuration = 0;
            if (targetStage == Stage.STAGE2) {
                com.esotericsoftware.spine.AnimationState.TrackEntry trackEntry =
                        spineAnimationState.setAnimation(0, "stage1to2", false);

                animationDuration = trackEntry.getAnimationEnd();
            }
            else if (targetStage == Stage.STAGE3) {
                com.esotericsoftware.spine.AnimationState.TrackEntry trackEntry =
                        spineAnimationState.setAnimation(0, "stage2to3", false);

                animationDuration = trackEntry.getAnimationEnd();
            }

            // Dropping pending actions keeps an earlier queued state change from firing in the
            // middle of this transition.
            actionActor.clearActions();
            com.badlogic.gdx.scenes.scene2d.actions.SequenceAction farmAnimalActionSequence = Actions.sequence();

            farmAnimalActionSequence.addAction(Actions.delay(animationDuration));

            farmAnimalActionSequence.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    goToCorrectState();
                }
            }));

            actionActor.addAction(farmAnimalActionSequence);
        }
    }
    public void onStopAction() {}
    public void onGoHomeIdleAction() {}

    public void getRanchLeftBotPoint(Vector2 out_RanchLeftBot) {
        out_RanchLeftBot.set(ranchLeftBotPointX, ranchLeftBotPointY);
    }

    /**
     * Outside the ranch the animal always goes home first. Inside, STAGE3 goes to Finish and the
     * other stages go to Walk.
     */
    public void goToCorrectState() {
        if (!checkIsInRanch()){
            ai.changeState(NewRanchAnimalState.GoHome);
        }
        else if (curStage == Stage.STAGE2) {
            ai.changeState(NewRanchAnimalState.Walk);
        }
        else if (curStage == Stage.STAGE3){
            ai.changeState(NewRanchAnimalState.Finish);
        }
        else {
            ai.changeState(NewRanchAnimalState.Walk);
        }

    }

    public LinkedList<Vector2> getPath() {
        return path;
    }

    /**
     * Rebuilds path in place: the current position is converted to tile coordinates using the map
     * layer height, and A* fills path toward a tile inside the ranch.
     */
    public void searchPath() {
        path.clear();

        Vector2 start = GeneralUtils.convertToTileCoord(
                curWorld.getCurMapLayer().getHeight(),
                180.0f,
                90.0f,
                new Vector2(getX(), getY()));
        Vector2 end = findNearestPointOfRanch();

        pathSearching.pathFinding(start, end, curWorld.getMapManager(), path);
    }

    /**
     * The target comes from the owner's getRandomTileInsideRanch, so it is a random tile inside
     * the ranch rather than a computed nearest one.
     */
    public Vector2 findNearestPointOfRanch() {
        // With no owner the static Vector2.Zero is returned. Otherwise a pooled object is handed to
        // the caller.
        Vector2 out_pos = Vector2.Zero;
        if (owner != null) {
            out_pos = Vector2Pool.obtainVec2();
            owner.getRandomTileInsideRanch(out_pos);
        }

        return out_pos;
    }

    /**
     * Requires a non-null owner; the pooled vector is returned to the pool before the result is
     * returned.
     */
    public boolean checkIsInRanch() {
        Vector2 animalPos = Vector2Pool.obtainVec2().set(getX(), getY());
        boolean isInRanch = owner.isInsideRanchArea(animalPos);
        Vector2Pool.freeVec2(animalPos);

        return isInRanch;
    }

    /**
     * timeLeft is whole seconds until finish_time, which is in server milliseconds. Integer
     * division truncates toward zero, so STAGE3 triggers only once finish_time is at least a
     * second past. For duration 600 with 350 s left, 250 elapsed exceeds 198, so the target
     * becomes STAGE2. Skipping while already in Evolve avoids re-entering that state every frame.
     */
    private void evolution() {
        if (curStage != Stage.STAGE3 && ai.getCurrentState() != NewRanchAnimalState.Evolve) {

            int totalTime = data.production.duration;
            int timeLeft = (int)((data.production.finish_time - ServerTimeManager.getInstance().getServerTime()) / 1000L);

            if (timeLeft < 0) {
                targetStage = Stage.STAGE3;

                ai.changeState(NewRanchAnimalState.Evolve);
            }
            else if (timeLeft > 0 && curStage == Stage.STAGE1 &&
                    totalTime - timeLeft > totalTime * timeRatioEvoluteToStage2){
                targetStage = Stage.STAGE2;

                ai.changeState(NewRanchAnimalState.Evolve);
            }
        }
    }

    /**
     * Disables touch first, then destroys the animal and lowers the world's count for this model.
     */
    public void removeRanchAnimal() {
        isTouchable = false;
        destory();

        curWorld.addNumOfObject(worldObjectModelID, -1);
    }

    public Stage getCurStage() {
        return curStage;
    }

    /**
     * Sets the flag if any other animal of the same owner lies closer than the sum of both hard
     * radii; it never clears the flag.
     */
    private void checkIsNeedToSolveOverlap() {
        Vector2 pos = getPosition(Vector2Pool.obtainVec2());
        Vector2 neiPos = Vector2Pool.obtainVec2();
        for (NewRanchAnimal ranchAnimal : owner.getAnimalList()) {
            if (ranchAnimal == this) continue;

            float dis = (pos.dst(ranchAnimal.getPosition(neiPos)));
            float mySize = hardOverlapRadius;
            float otherSize = ranchAnimal.getHardOverlapRadius();

            if (dis < mySize + otherSize) {
                isNeedToSolveOverlap = true;
                break;
            }
        }
    }

    /**
     * For each other animal closer than the sum of the two bounding radii, adds the vector
     * pointing away from it, scaled by overlap depth, then normalizes the total. With radii 40 and
     * 60 at distance 25, the ratio is 0.75, so the push is 0.75 times the vector from the
     * neighbour to this animal.
     */
    public Vector2 findSolveOverlapDir() {
        if (!isNeedToSolveOverlap) {
            checkIsNeedToSolveOverlap();
        }

        solvedOverlapDir.set(0, 0);

        if (isNeedToSolveOverlap) {
            Vector2 pos = getPosition(Vector2Pool.obtainVec2());
            Vector2 neiPos = Vector2Pool.obtainVec2();
            for (NewRanchAnimal ranchAnimal : owner.getAnimalList()) {
                if (ranchAnimal == this) continue;

                float dis = pos.dst(ranchAnimal.getPosition(neiPos));

                float mySizeRadius = getBoundingSphereRadius();
                float otherSizeRadius = ranchAnimal.getBoundingSphereRadius();

                float totalRadius = mySizeRadius + otherSizeRadius;

                if(dis < totalRadius) {
                    // neiPos becomes this position minus the neighbour's, pointing away from the
                    // neighbour.
                    neiPos.scl(-1).add(pos);

                    float ratio = 1 - dis / totalRadius;
                    neiPos.set(ratio * 1 * neiPos.x, ratio * 1 * neiPos.y);
                    solvedOverlapDir.add(neiPos);
                }

            }

            solvedOverlapDir.nor();

            // A zero result clears the latch, so the next call runs detection again.
            if (solvedOverlapDir.x == 0 && solvedOverlapDir.y == 0) {
                isNeedToSolveOverlap = false;
            }
        }

        return solvedOverlapDir;
    }

    public float getHardOverlapRadius() {
        return hardOverlapRadius;
    }

    /**
     * Subclasses size the animal for curStage; it is called after the stage is set on load and in
     * instantFinish.
     */
    public abstract void matchAnimalSize();

    @Override
    public void move(Vector2 dir){
        // Scales the caller's vector in place by speed before using it as velocity. Moving right
        // sets flipX true and moving left clears it, at most once per 0.25 s.
        dir.x *= speed;
        dir.y *= speed;
        velocity.set(dir);

        if(getSpineSkin() != null) {
            if(flipTime < 0) {
                if (dir.x > 0) {
                    setFlipX(true);
                    flipTime = 0.25f;
                } else if (dir.x < 0) {
                    setFlipX(false);
                    flipTime = 0.25f;
                }
            }
        }
    }

    /**
     * Builds a fresh producer record whose new unique id also becomes the object name; home_id is
     * filled only if an owner is already set.
     */
    public void createNewProducerData() {
        data = new ProducerData();
        data.world_object_model_id = worldObjectModelID;
        data.sub_class = "producer";

        data.world_id = GlobalVariable.worldID;
        data.world_object_id = GeneralUtils.createAUniqueID();

        name = data.world_object_id;
        if (owner != null) {
            data.home_id = owner.getData().world_object_id;
        }
    }

    @Override
    public void createNewInstanceByDataClass(final World curWorld, WorldObjectData wData) {
        this.curWorld = curWorld;
        this.data = (ProducerData)wData;

        this.name = wData.world_object_id;

        ai.changeState(NewRanchAnimalState.Walk);

        int totalTime = this.data.production.duration;
        int timeLeft = (int)((this.data.production.finish_time - ServerTimeManager.getInstance().getServerTime()) / 1000L);

        if (timeLeft > 0 && totalTime - timeLeft > totalTime * timeRatioEvoluteToStage2){
            curStage = Stage.STAGE2;
            targetStage = curStage;
        }
        else if (timeLeft <= 0) {
            curStage = Stage.STAGE3;
            targetStage = curStage;

            ai.changeState(NewRanchAnimalState.Finish);
        }

        matchAnimalSize();

        // Each loaded animal raises the world's object count for its model; removeRanchAnimal
        // lowers it again.
        this.curWorld.addNumOfObject(this.data.world_object_model_id, 1);
    }

    @Override
    public WorldObjectData getWorldObjectData() {
        return data;
    }
}
