/*
 * Models a map building that stays under an animated construction box until launched, and after
 * that spawns ranch animals into the nearest ranch with free room. update runs the delayed actions
 * of actionActor, animates the box while is_launched is 0, and drops animals from
 * generatingAnimals once they leave the Born state. Taps go through touchUpAction: before the
 * server finish time the box only plays "click"; after it, the first tap plays "open", queues a
 * launch action, and a delayed action clears the box and sets is_launched to 1, after which taps
 * open the menu. addNewProductionTask picks a ranch with room, then generateAnimal creates,
 * registers and reports the new animal. Position, flip and depth changes are passed on to animals
 * still being born and to both box skeletons.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.mitetro.games.cuteanimalmvp.AI.NewRanchAnimalState;
import com.mitetro.games.cuteanimalmvp.Data.ProducerData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionBuildingData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionData;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.MapObject;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.RanchAnimalHouseMenu;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.mitetro.games.cuteanimalmvp.World.World;

import java.util.ArrayList;

public class RanchAnimalHouse extends MapObject {
    /**
     * The back box skeleton is drawn behind the building skin and the front one in front of it;
     * both are null once launched.
     */
    protected AnimationState constructionBoxBackAnimationState;
    protected Skeleton constructionBoxBackSkin;

    protected AnimationState constructionBoxFrontAnimationState;
    protected Skeleton constructionBoxFrontSkin;

    /**
     * Becomes true once server time passes data.finish_time, or at once in initByData for launched
     * buildings; until then taps only play the click animation.
     */
    private boolean isConstructionReady = false;
    /**
     * Set by the first tap after the box is ready, so the open animation and launch action start
     * only once; preset for already-launched buildings.
     */
    private boolean isConstructionOpening = false;

    protected ProductionBuildingData data;

    protected String[] productList;
    protected String producerModelId;

    protected boolean isWorking;
    /**
     * A detached scene2d Actor used only to run timed actions; update calls its act each frame, so
     * queued actions advance only while this object is updated.
     */
    protected com.badlogic.gdx.scenes.scene2d.Actor actionActor;

    /**
     * Cached ranch that receives new animals; it is searched for again only when it is null or
     * full.
     */
    protected NewRanch targetRanch;
    /**
     * Animals spawned here that are still in the Born state; they follow this building's position,
     * flip and depth until update removes them.
     */
    protected Array<NewRanchAnimal> generatingAnimals;
    /**
     * Scratch list for the animals to remove, so generatingAnimals is not changed while it is
     * being iterated.
     */
    protected Array<NewRanchAnimal> tempArray;

    public RanchAnimalHouse(float w, float h){
        data = new ProductionBuildingData();
        setSize(w, h);
        setIsTouchable(true);
        setIsMovable(true);
        setIsFlippable(true);
        producerModelId = "";
        isWorking = false;
        actionActor = new com.badlogic.gdx.scenes.scene2d.Actor();
        targetRanch = null;
        generatingAnimals = new Array<NewRanchAnimal>(false, 5);
        tempArray = new Array<NewRanchAnimal>(false, 5);
    }

    @Override
    public void updateDrawingRect(){
        // The world transform must be updated before getBounds so the bounds match the current
        // pose.
        if(spineSkin != null) {
            spineSkin.updateWorldTransform();
            spineSkin.getBounds(offset, size);

            drawingRect.set(
                    new Vector3(offset.x, offset.y, 0),
                    new Vector3(offset.x + size.x, offset.y + size.y, 0));
        }else{
            // Without a spine skin the base class computes the rectangle.
            super.updateDrawingRect();
        }
    }

    @Override
    public void setSkinColor(com.badlogic.gdx.graphics.Color color){
        super.setSkinColor(color);

        if(constructionBoxBackSkin != null){
            constructionBoxBackSkin.setColor(color);
        }

        if(constructionBoxFrontSkin != null){
            constructionBoxFrontSkin.setColor(color);
        }
    }

    @Override
    public void update(float deltaTime){
        super.update(deltaTime);
        actionActor.act(deltaTime);

        // The box exists only before launch; the open action nulls both skeletons when it sets
        // is_launched to 1.
        if(data.is_launched == 0){
            updateConstructionBox(deltaTime);
        }

        // First pass collects animals that left Born, second removes them by identity, then the
        // scratch list is cleared for the next frame.
        if(generatingAnimals.size > 0){
            for(int i=0,n=generatingAnimals.size; i<n; ++i){
                if(generatingAnimals.get(i).getAI().getCurrentState() != NewRanchAnimalState.Born){
                    tempArray.add(generatingAnimals.get(i));
                }
            }

            for(int i=0,n=tempArray.size; i<n; ++i){
                generatingAnimals.removeValue(tempArray.get(i), true);
            }

            tempArray.clear();
        }
    }

    @Override
    public boolean getIsFlippable(){
        // A building under construction cannot be flipped, whatever the base class allows.
        return super.getIsFlippable() && data.is_launched == 1;
    }

    @Override
    public void touchUpAction(){
        AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_machine);
        // Before the finish time a tap only plays a one-shot "click" on each box skeleton present.
        if(!isConstructionReady) {
            if (constructionBoxBackSkin != null) {
                constructionBoxBackAnimationState.setAnimation(0, "click", false);
            }

            if (constructionBoxFrontSkin != null) {
                constructionBoxFrontAnimationState.setAnimation(0, "click", false);
            }
        }else if(!isConstructionOpening){
            isConstructionOpening = true;
            removeConstructionBox();
            ServerActionManager.getInstance().insertLaunchAction(
                    data.world_object_id,
                    GlobalVariable.userID,
                    data.world_object_model_id,
                    data.sub_class);
        }

        // is_launched turns 1 only after the open animation delay, so the tap that starts opening
        // does not also open the menu.
        if(data.is_launched == 1) {
            RanchAnimalHouseMenu.tryOpen(this);
        }
    }

    public boolean isConstructionReady(){
        return isConstructionReady;
    }

    public boolean isConstructionOpening(){
        return isConstructionOpening;
    }

    @Override
    public void setFlipX(boolean flipX){
        super.setFlipX(flipX);

        // Animals being born mirror the building's facing.
        for(int i=0,n=generatingAnimals.size; i<n; ++i){
            generatingAnimals.get(i).setFlipX(flipX);
        }

        if(constructionBoxBackSkin != null){
            constructionBoxBackSkin.setFlipX(flipX);
        }

        if(constructionBoxFrontSkin != null){
            constructionBoxFrontSkin.setFlipX(flipX);
        }
    }

    @Override
    public void setPosition(float x, float y){
        super.setPosition(x, y);

        for (int i = 0, n = generatingAnimals.size; i < n; ++i) {
            // Same 2-unit downward offset as the spawn point in generateAnimal, so newborn animals
            // stay at the door while the building moves.
            generatingAnimals.get(i).setPosition(x, y - 2);
        }

        if(constructionBoxBackSkin != null){
            constructionBoxBackSkin.setPosition(x, y);
        }

        if(constructionBoxFrontSkin != null){
            constructionBoxFrontSkin.setPosition(x, y);
        }
    }

    @Override
    public void enterMovingAction(){
        for (int i = 0, n = generatingAnimals.size; i < n; ++i) {
            // Animals being born are raised to depth 2.1 during a move and reset to 0 on exit, but
            // only if the mode is still MOVING.
            generatingAnimals.get(i).setDepth(2.1f);
        }

        super.enterMovingAction();
    }

    @Override
    public void exitMovingAction(){
        if(curMode == ObjectMode.MOVING) {
            for (int i = 0, n = generatingAnimals.size; i < n; ++i) {
                generatingAnimals.get(i).setDepth(0);
            }
        }

        super.exitMovingAction();
    }

    @Override
    public void draw(){
        // Draws the skin first at 1.07 scale with the white shader, so a white silhouette shows
        // around the normal draw below; scale, transform and shader are then restored.
        if(isDrawWhiteBaseColor && spineSkin != null){
            curWorld.getBatch().setShader(((FarmGame) Gdx.app.getApplicationListener()).getGameAssetManager().getWhiteShaderProgram());

            float oldScale = spineSkin.getRootBone().getScaleX();
            spineSkin.getRootBone().setScale(1.07f);
            spineSkin.updateWorldTransform();
            curWorld.getSkeletonMeshRenderer().draw((PolygonSpriteBatch)curWorld.getBatch(), spineSkin);

            spineSkin.getRootBone().setScale(oldScale);
            spineSkin.updateWorldTransform();
            curWorld.getBatch().setShader((com.badlogic.gdx.graphics.glutils.ShaderProgram) null);
        }

        // The box halves sandwich the building and are skipped in BUYING mode.
        if(curMode != ObjectMode.BUYING && data.is_launched == 0 && constructionBoxBackSkin != null){
            curWorld.getSkeletonMeshRenderer().draw((PolygonSpriteBatch) curWorld.getBatch(), constructionBoxBackSkin);
        }

        if(spineSkin != null){
            curWorld.getSkeletonMeshRenderer().draw((PolygonSpriteBatch) curWorld.getBatch(), spineSkin);
        }

        if(curMode != ObjectMode.BUYING && data.is_launched == 0 && constructionBoxFrontSkin != null){
            curWorld.getSkeletonMeshRenderer().draw((PolygonSpriteBatch) curWorld.getBatch(), constructionBoxFrontSkin);
        }
    }

    public ProductionBuildingData getData(){
        return data;
    }

    private void findAvailableRanch(){
        ArrayList<NewRanch> availableRanchList = new ArrayList<NewRanch>();
        // Collects every NewRanch whose animal count is below its capacity.
        for(GameObject objectData : curWorld.getWorldObjectList().values()){
            if(!(objectData instanceof NewRanch)){
                continue;
            }

            if(((NewRanch) objectData).getAnimalList().size() < ((NewRanch) objectData).getCapacity()){
                availableRanchList.add(((NewRanch) objectData));
            }
        }

        // Keeps the nearest ranch; the strict less-than keeps the earlier one on ties, e.g.
        // distances 5, 3, 3 pick the second ranch.
        if(availableRanchList.size() > 0){
            targetRanch = availableRanchList.get(0);
            float distance = getPosition(Vector2Pool.obtainVec2()).dst(availableRanchList.get(0).getPosition(Vector2Pool.obtainVec2()));

            for(int i=1,n=availableRanchList.size(); i<n; ++i){
                float newDistance = getPosition(Vector2Pool.obtainVec2()).dst(availableRanchList.get(i).getPosition(Vector2Pool.obtainVec2()));
                if(newDistance < distance){
                    targetRanch = availableRanchList.get(i);
                    distance = newDistance;
                }
            }
        }else{
            targetRanch = null;
        }
    }

    public boolean isAbleToGenerateAnimal(){
        // A cached ranch that still has room is kept even if a nearer one now has room.
        if(targetRanch == null || targetRanch.getAnimalList().size() >= targetRanch.getCapacity()){
            findAvailableRanch();
        }

        // Same test after the search: true only when some ranch has a free slot.
        return !(targetRanch == null || targetRanch.getAnimalList().size() >= targetRanch.getCapacity());
    }

    public boolean addNewProductionTask(ProducerData producerData, ProductionData productionData){
        if(isAbleToGenerateAnimal()){
            generateAnimal(producerData, productionData);
            // The tutorial event fires only after a ranch with room was found.
            TutorialManager.getInstance().onEvent(TutorialEvent.CREATE_CHICKEN, this);

            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns false when no ranch is set or the created object is null; the cast assumes the model
     * id yields a NewRanchAnimal.
     */
    protected boolean generateAnimal(ProducerData producerData, ProductionData productionData){
        if(targetRanch == null){
            return false;
        }

        NewRanchAnimal newRanchAnimal = (NewRanchAnimal) WorldObjectManager.getInstance().createWorldObject(producerData.world_object_model_id);
        if(newRanchAnimal != null){
            newRanchAnimal.setCurWorld(curWorld);
            // Spawns 2 units below the building, the offset setPosition keeps for animals being
            // born.
            newRanchAnimal.setPosition(x, y - 2);
            newRanchAnimal.setOwner(targetRanch);

            targetRanch.addAnimal(newRanchAnimal);

            newRanchAnimal.createNewProducerData();
            newRanchAnimal.getData().production = productionData;
            // The animal takes its id from producerData and its home_id from the target ranch,
            // linking it to that ranch's data.
            newRanchAnimal.getData().world_object_id = producerData.world_object_id;
            newRanchAnimal.getData().home_id = targetRanch.getData().world_object_id;

            // Registers the animal by name in the world map, the render list and the per-model
            // count.
            curWorld.getWorldObjectList().put(newRanchAnimal.getName(), newRanchAnimal);
            curWorld.getRenderList().add(newRanchAnimal);
            curWorld.addNumOfObject(newRanchAnimal.data.world_object_model_id, 1);
            // Entering Born keeps it in generatingAnimals until the AI moves it to another state.
            newRanchAnimal.getAI().changeState(NewRanchAnimalState.Born);
            newRanchAnimal.setFlipX(getFlipX());

            generatingAnimals.add(newRanchAnimal);

            // The spawn action is queued before the produce action for the same animal id.
            ServerActionManager.getInstance().insertSpawnAction(newRanchAnimal.getWorldObjectData(), targetRanch.getData().world_object_id);
            ServerActionManager.getInstance().insertProduceAction(
                    productionData.production_id,
                    newRanchAnimal.getData().sub_class,
                    newRanchAnimal.getData().world_object_model_id,
                    newRanchAnimal.getData().world_object_id,
                    productionData.item_id,
                    GlobalVariable.worldID,
                    GlobalVariable.userID);

            TrackEventManager.getInstance().getTool().trackAnimalStart(productionData.item_id);

            return true;
        }else{
            return false;
        }
    }

    public String getProducerModelId(){
        return producerModelId;
    }

    /**
     * Only clears the working flag; nothing in this code sets it back to true.
     */
    public void doneOnGenerateAnimal(){
        isWorking = false;
    }

    public String[] getProductList(){
        return productList;
    }

    public boolean getIsWorking(){
        return isWorking;
    }

    private void createConstructionBox(){
        String constructionBoxBackFile, constructionBoxFrontFile;

        // A largest grid side of 2 uses the 2x2 box; any other size uses the 3x3 box.
        if(Math.max(gridSizeWidth, gridSizeHeight) == 2){
            constructionBoxBackFile = "building/2x2_back";
            constructionBoxFrontFile = "building/2x2_front";
        }else{
            constructionBoxBackFile = "building/3x3_back";
            constructionBoxFrontFile = "building/3x3_front";
        }

        SkeletonData constructionBoxBackSkinData = ((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get(constructionBoxBackFile, SkeletonData.class);
        AnimationStateData constructionBoxBackSkeleton = new AnimationStateData(constructionBoxBackSkinData);
        constructionBoxBackSkin = new Skeleton(constructionBoxBackSkinData);
        constructionBoxBackAnimationState = new AnimationState(constructionBoxBackSkeleton);
        // Both halves loop "building" at the building's position at unit scale until they are
        // ready or opened.
        constructionBoxBackAnimationState.setAnimation(0, "building", true);
        constructionBoxBackSkin.setPosition(x, y);
        constructionBoxBackSkin.getRootBone().setScale(1);

        SkeletonData constructionBoxFrontSkinData = ((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get(constructionBoxFrontFile, SkeletonData.class);
        AnimationStateData constructionBoxFrontSkeleton = new AnimationStateData(constructionBoxFrontSkinData);
        constructionBoxFrontSkin = new Skeleton(constructionBoxFrontSkinData);
        constructionBoxFrontAnimationState = new AnimationState(constructionBoxFrontSkeleton);
        constructionBoxFrontAnimationState.setAnimation(0, "building", true);
        constructionBoxFrontSkin.setPosition(x, y);
        constructionBoxFrontSkin.getRootBone().setScale(1);
    }

    private void updateConstructionBox(float deltaTime){
        // Checked only while not ready and the back skeleton exists; only the front half switches
        // to a looping "ready".
        if(!isConstructionReady && constructionBoxBackSkin != null && ServerTimeManager.getInstance().getServerTime() > data.finish_time){
            isConstructionReady = true;
            constructionBoxFrontAnimationState.setAnimation(0, "ready", true);
        }

        // Animations advance only while on screen, so off-screen boxes hold their pose.
        if(!isOutOfScreen && constructionBoxBackSkin != null){
            constructionBoxBackAnimationState.update(deltaTime);
            constructionBoxBackAnimationState.apply(constructionBoxBackSkin);

            constructionBoxBackSkin.updateWorldTransform();
        }

        if(!isOutOfScreen && constructionBoxFrontSkin != null){
            constructionBoxFrontAnimationState.update(deltaTime);
            constructionBoxFrontAnimationState.apply(constructionBoxFrontSkin);

            constructionBoxFrontSkin.updateWorldTransform();
        }
    }

    protected void removeConstructionBox(){
        // Both entries start as new objects so the max below can read them even when a skeleton is
        // null.
        AnimationState.TrackEntry backAnimation = new AnimationState.TrackEntry();
        AnimationState.TrackEntry frontAnimation = new AnimationState.TrackEntry();
        if(constructionBoxBackSkin != null) {
            backAnimation = constructionBoxBackAnimationState.setAnimation(0, "open", false);
        }

        if(constructionBoxFrontSkin != null){
            frontAnimation = constructionBoxFrontAnimationState.setAnimation(0, "open", false);
        }

        // The delay is the longer of the two open animations, e.g. ends of 1.2 and 1.5 give a 1.5
        // second wait before the box is cleared.
        float animationDuration = Math.max(backAnimation.getAnimationEnd(), frontAnimation.getAnimationEnd());
        com.badlogic.gdx.scenes.scene2d.actions.SequenceAction action = new com.badlogic.gdx.scenes.scene2d.actions.SequenceAction();
        action.addAction(new DelayAction(animationDuration));
        action.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
            @Override
            public void run() {
                constructionBoxBackSkin = null;
                constructionBoxBackAnimationState = null;

                constructionBoxFrontSkin = null;
                constructionBoxFrontAnimationState = null;
                data.is_launched = 1;
            }
        }));
        // Runs through actionActor.act in update, so the launch flag flips only while this object
        // keeps being updated.
        actionActor.addAction(action);
    }

    @Override
    public void createNewInstance(){
        // A freshly placed building starts launched, so it never shows a construction box.
        data = new ProductionBuildingData();
        data.world_id = GlobalVariable.worldID;
        data.world_object_model_id = worldObjectModelID;
        // The id suffix is the current count of this model plus one, e.g. two existing objects
        // give ".3".
        data.world_object_id = GeneralUtils.createUniqueWorldObjectId(worldObjectModelID) + "." + (WorldObjectManager.getInstance().getCurWorld().getNumOfObject(worldObjectModelID) + 1);
        data.sub_class = "production_building";
        data.x = mapCoordX;
        data.y = mapCoordY;
        data.rotated = 0;
        data.capacity = 0;
        data.is_launched = 1;
        // Uses local device time rather than server time.
        data.finish_time = System.currentTimeMillis();

        name = data.world_object_id;
    }

    @Override
    public void createNewInstanceByDataClass(World inputWorld, WorldObjectData inputData){
        // Rebuilds the building from saved data: map cell, occupied grid, per-model count, then
        // box state and flip.
        curWorld = inputWorld;
        data = (ProductionBuildingData)inputData;
        name = inputData.world_object_id;

        setMapCoord(data.x, data.y);
        setGridIsUsed(data.x, data.y, true);

        curWorld.addNumOfObject(data.world_object_model_id, 1);

        initByData();
    }

    @Override
    public void initByData(){
        // Unlaunched buildings get a box and a drawing rectangle from the current skin.
        if(data.is_launched == 0){
            createConstructionBox();
            updateDrawingRect();
        }else{
            // Launched buildings start ready and opening, so taps go straight to the menu.
            isConstructionReady = true;
            isConstructionOpening = true;
        }

        // Any non-zero rotated value means flipped.
        setFlipX(data.rotated != 0);
    }

    @Override
    public WorldObjectData getWorldObjectData(){
        return data;
    }
}
