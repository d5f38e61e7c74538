/*
 * A farm map building that first appears as an animated construction box and later turns out items
 * from a production queue timed by the server clock. While data.is_launched is 0, update advances
 * the box animations and marks the box ready once server time passes data.finish_time. A tap on a
 * ready box opens it, queues a launch action for the server and grants construction experience;
 * when the open animation ends, the building is marked launched. Once running, update moves
 * finished entries from data.productions into completedProductionsData, which feeds up to nine
 * pulsing product sprites stacked above the building. Taps collect the oldest finished item into
 * storage or open the machine menu, and every move carries the box, worker and product sprites
 * along.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionBuildingData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionData;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.MapObject;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.ItemIconManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.RewardManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.ConstructionMenu;
import com.mitetro.games.cuteanimalmvp.UI.MachineMenu;
import com.mitetro.games.cuteanimalmvp.UI.MainUI;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.mitetro.games.cuteanimalmvp.World.World;

import java.util.LinkedList;

public class Machine extends MapObject {
    /**
     * Set only through idleAction and workingAction.
     */
    static public enum State { IDLE, WORKING }
    protected State state;

    protected Skeleton workerSkin;
    protected AnimationState workerAnimationState;

    protected Skeleton constructionBoxBackSkin;
    protected AnimationState constructionBoxBackAnimationState;

    protected Skeleton constructionBoxFrontSkin;
    protected AnimationState constructionBoxFrontAnimationState;

    /**
     * Becomes true when server time passes the construction finish time, or at load when the
     * building is already launched; it decides whether a tap clicks the box or opens it.
     */
    private boolean isConstructionReady = false;
    /**
     * Set on the first tap after the box is ready, and at load for launched buildings, so the
     * launch action is queued at most once per box.
     */
    private boolean isConstructionOpening = false;

    /**
     * Plain scene2d actor used only to run timed actions; update drives it with act(delta), for
     * example the delayed box removal.
     */
    protected com.badlogic.gdx.scenes.scene2d.Actor actionActor;
    protected String[] productList;
    protected int idleMaxCount = 0;
    protected int idleCount = 0;
    protected int workingMaxCount = 0;
    protected int workingCount = 0;
    /**
     * Oldest finished production first; entry i is shown by completedProducts[i] for i below 9,
     * and later entries stay queued but are not drawn.
     */
    public LinkedList<ProductionData> completedProductionsData = new LinkedList<ProductionData>();
    /**
     * This default is replaced by createNewInstance or createNewInstanceByDataClass.
     */
    protected ProductionBuildingData data = new ProductionBuildingData();


    /**
     * Offsets added to the machine's x and y when placing slot 0; the 50 shifts the stack to the
     * right.
     */
    protected float completedProductsInitPositionX;
    protected float completedProductsInitPositionY;

    protected GlowSpriteActor glowSpriteActor;
    protected ProductSpriteActor[] completedProducts;



    public Machine(float width, float height) {
        super();
        this.setSize(width, height);
        this.setIsTouchable(true);
        this.setIsMovable(true);
        this.setIsFlippable(true);
        actionActor = new com.badlogic.gdx.scenes.scene2d.Actor();

        // Offsets are assigned before the sprites are built so every later layout call reads them.
        completedProductsInitPositionX = 50;
        completedProductsInitPositionY = 0;
        initCompletedProductsPosition();
    }

    @Override
    public void updateDrawingRect() {
        // While the front box exists, its bounds define the drawing rectangle instead of the
        // machine skin; getBounds writes into the inherited offset and size vectors.
        if(constructionBoxFrontSkin != null) {
            constructionBoxFrontSkin.updateWorldTransform();
            constructionBoxFrontSkin.getBounds(offset, size);
            drawingRect.set(new Vector3(offset.x, offset.y, 0) , new Vector3(offset.x + size.x, offset.y + size.y, 0));
        }
        else if(spineSkin != null) {
            spineSkin.updateWorldTransform();
            spineSkin.getBounds(offset, size);
            drawingRect.set(new Vector3(offset.x, offset.y, 0) , new Vector3(offset.x + size.x, offset.y + size.y, 0));
        }
        else {
            super.updateDrawingRect();
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta); // Call MapObject.update()

        // Box logic runs only before launch; once the delayed removal sets is_launched to 1, it
        // stops.
        if(data.is_launched == 0) {
            updateConstructionBox(delta);
        }

        if (workerSkin != null) {
            updateWorker(delta);
        }

        // Move finished productions to the completed queue
        if(data.productions.size() > 0) {
            // Only the head of the queue is checked, so at most one production moves per frame;
            // three overdue entries move over three consecutive frames.
            ProductionData firstProduction = data.productions.getFirst();
            if(firstProduction != null && ServerTimeManager.getInstance().getServerTime() >= firstProduction.finish_time) {
                completedProductionsData.addLast(firstProduction);
                data.productions.removeFirst();
                // indexOf finds the entry just appended, normally at size-1; only the first nine
                // slots get a texture, so a tenth finished item stays queued but unseen.
                int index = completedProductionsData.indexOf(firstProduction);
                if(index < completedProducts.length) {
                    completedProducts[index].setTexture(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("product/" + firstProduction.item_id + ".png", com.badlogic.gdx.graphics.Texture.class));
                }

                // When nothing is left in progress, the machine returns to idle.
                if(data.productions.isEmpty())
                    idleAction();

                // Scale comes before position because setCompletedProductsPosition reads the glow
                // scale set here.
                setCompletedProductsScale();
                setCompletedProductsPosition();
            }
        }

        // Runs the delayed box removal queued in removeConstructionBox.
        actionActor.act(delta);
    }

    @Override
    public void setSkinColor(com.badlogic.gdx.graphics.Color newColor) {
        super.setSkinColor(newColor);
        if(constructionBoxBackSkin != null)
            constructionBoxBackSkin.setColor(newColor);
        if(constructionBoxFrontSkin != null)
            constructionBoxFrontSkin.setColor(newColor);
    }

    @Override
    public void draw() {
        // set shader to white
        if(isDrawWhiteBaseColor && spineSkin != null) {
            // The outline pass draws an enlarged copy in flat white first, so the normal skin
            // drawn afterwards covers all of it except a 7% rim.
            curWorld.getBatch().setShader(((FarmGame) Gdx.app.getApplicationListener()).getGameAssetManager().getWhiteShaderProgram());
            float prevScale = spineSkin.getRootBone().getScaleX(); // reserve prev scale
            spineSkin.getRootBone().setScale(1.07f); // enlarge slightly for the white outline
            spineSkin.updateWorldTransform(); // update() to apply scale change
            curWorld.getSkeletonMeshRenderer().draw((PolygonSpriteBatch) curWorld.getBatch(), spineSkin);
            spineSkin.getRootBone().setScale(prevScale); // restore prev scale
            spineSkin.updateWorldTransform(); // update() to apply scale change
            // set shader back to default
            curWorld.getBatch().setShader((com.badlogic.gdx.graphics.glutils.ShaderProgram) null);
        }

        // Layering is back box, then machine skin, then front box, which places the machine
        // between the two halves; the box is hidden while the object is being bought.
        if(curMode != GameObject.ObjectMode.BUYING) {
            if(data.is_launched == 0 && constructionBoxBackSkin != null)
                curWorld.getSkeletonMeshRenderer().draw((PolygonSpriteBatch) curWorld.getBatch(), constructionBoxBackSkin);
        }

        // The machine skin shows once launched, while being placed for purchase, or once
        // construction is ready, so it is visible during the open animation.
        if((spineSkin != null) && (data.is_launched == 1 || curMode == GameObject.ObjectMode.BUYING || isConstructionReady)) {
            curWorld.getSkeletonMeshRenderer().draw((PolygonSpriteBatch) curWorld.getBatch(), spineSkin);
        }

        if(curMode != GameObject.ObjectMode.BUYING) {
            if(data.is_launched == 0 && constructionBoxFrontSkin != null)
                curWorld.getSkeletonMeshRenderer().draw((PolygonSpriteBatch) curWorld.getBatch(), constructionBoxFrontSkin);
        }

        // The loop counts down from the top slot, so slot 0 (the oldest item) and its glow are
        // added last; with 4 finished items the order is slots 3, 2, 1, glow, 0. Sprite actions
        // advance here with the frame delta, not in update.
        if(completedProductionsData.size() > 0) {
            float delta = Gdx.graphics.getDeltaTime();
            for(int i = Math.min(completedProductionsData.size(), completedProducts.length); i > 0; --i) {
                if((i-1) == 0) {
                    glowSpriteActor.act(delta);
                    curWorld.getTopRenderSpriteActors().add(glowSpriteActor);
                }

                completedProducts[i-1].act(delta);
                curWorld.getTopRenderSpriteActors().add(completedProducts[i-1]);
            }
        }
    }

    @Override
    public boolean getIsFlippable() {
        // Flipping is refused until the building has launched.
        return super.getIsFlippable() && (data.is_launched == 1);
    }

    @Override
    public void touchUpAction() {
        // Before the box is ready, a tap only plays the click animation.
        if(!isConstructionReady) {
            if(constructionBoxBackSkin != null)
                constructionBoxBackAnimationState.setAnimation(0, "click", false);
            if(constructionBoxFrontSkin != null)
                constructionBoxFrontAnimationState.setAnimation(0, "click", false);
        }
        else if(!isConstructionOpening) {
            isConstructionOpening = true;
            removeConstructionBox();
            ServerActionManager.getInstance().insertLaunchAction(data.world_object_id, GlobalVariable.userID, data.world_object_model_id, data.sub_class);
        }

        // On the opening tap is_launched is still 0, because it changes only after the delay, so
        // the machine menu does not open in that same tap.
        if(!isConstructionReady && (constructionBoxBackSkin != null || constructionBoxFrontSkin != null)) {
            ConstructionMenu.tryOpen(this);
            AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_construction);
        }
        else if(completedProductionsData.size() > 0 && pickUpItem()) {
            AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_machine_collectproduct);
        }
        else if(data.is_launched == 1 && (constructionBoxBackSkin == null || constructionBoxFrontSkin == null)) {
            MachineMenu.tryOpen(this);
            AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_machine);
        }
    }

    public boolean isConstructionReady() {
        return isConstructionReady;
    }

    public boolean isConstructionOpening() {
        return isConstructionOpening;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Box and worker skeletons follow the machine's origin, and product sprites are laid out
        // again from the new x and y. The null check covers calls made before completedProducts is
        // built.
        if(constructionBoxBackSkin != null) {
            constructionBoxBackSkin.setPosition(x, y);
        }
        if(constructionBoxFrontSkin != null) {
            constructionBoxFrontSkin.setPosition(x, y);
        }
        if(workerSkin != null) {
            workerSkin.setX(x);
            workerSkin.setY(y);
        }
        if(completedProducts != null) {
            setCompletedProductsPosition();
        }
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        if(constructionBoxBackSkin != null) {
            constructionBoxBackSkin.setX(x);
        }
        if(constructionBoxFrontSkin != null) {
            constructionBoxFrontSkin.setX(x);
        }
        if(workerSkin != null) {
            workerSkin.setX(x);
        }
        if(completedProducts != null) {
            setCompletedProductsPosition();
        }
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        if(constructionBoxBackSkin != null) {
            constructionBoxBackSkin.setY(y);
        }
        if(constructionBoxFrontSkin != null) {
            constructionBoxFrontSkin.setY(y);
        }
        if(workerSkin != null) {
            workerSkin.setY(y);
        }
        if(completedProducts != null) {
            setCompletedProductsPosition();
        }
    }

    @Override
    public void setFlipX(boolean newFlipX) {
        super.setFlipX(newFlipX);
        if(constructionBoxBackSkin != null){
            constructionBoxBackSkin.setFlipX(newFlipX);
        }
        if(workerSkin != null) {
            workerSkin.setFlipX(newFlipX);
        }
    }

    public String[] getProductList() {
        return productList;
    }

    public ProductionBuildingData getData() {
        return data;
    }

    public Skeleton getWorkerSkin() {
        return workerSkin != null ? workerSkin : null;
    }

    /**
     * Assumes workerSkin is already assigned; with null it fails with a NullPointerException.
     */
    public void createWorker() {
        /** Place worker at the machine's position **/
        workerSkin.setPosition(x, y);
        workerSkin.getRootBone().setScale(1);
    }

    public void updateWorker(float delta) {
        // Worker animation is skipped off screen, so its pose stays frozen until it is visible
        // again.
        if(!isOutOfScreen && workerSkin != null) {
            workerAnimationState.update(delta);
            workerAnimationState.apply(workerSkin);
            workerSkin.updateWorldTransform();
        }
    }

    /**
     * Both hooks are empty in this class.
     */
    public void workerIdleAction() { }
    public void workerWorkingAction() { }

    public Skeleton getConstructionBoxBackSkin() { return constructionBoxBackSkin != null ? constructionBoxBackSkin : null; }
    public Skeleton getConstructionBoxFrontSkin() { return constructionBoxFrontSkin != null ? constructionBoxFrontSkin : null; }

    private void createConstructionBox() {
        // The larger grid side picks the box asset: 2 uses the 2x2 pair and any other value uses
        // 3x3, so a 2x3 footprint gets the 3x3 box.
        int targetGridSizeHeight = Math.max(gridSizeWidth, gridSizeHeight);
        String backFilePath, frontFilePath;

        if(targetGridSizeHeight == 2) {
            backFilePath = "building/2x2_back";
            frontFilePath = "building/2x2_front";
        }
        else {
            backFilePath = "building/3x3_back";
            frontFilePath = "building/3x3_front";
        }

        SkeletonData skeletonData = ((FarmGame) Gdx.app
                .getApplicationListener()).getAssetManager().get(backFilePath, SkeletonData.class);

        // Each box half gets its own skeleton and state looping "building", placed at the current
        // x and y with unit root scale.
        AnimationStateData animationData = new AnimationStateData(skeletonData);
        constructionBoxBackSkin = new Skeleton(skeletonData);
        constructionBoxBackAnimationState = new AnimationState(animationData);
        constructionBoxBackAnimationState.setAnimation(0, "building", true);
        constructionBoxBackSkin.setPosition(x, y);
        constructionBoxBackSkin.getRootBone().setScale(1);

        skeletonData = ((FarmGame) Gdx.app
                .getApplicationListener()).getAssetManager().get(frontFilePath, SkeletonData.class);

        animationData = new AnimationStateData(skeletonData);
        constructionBoxFrontSkin = new Skeleton(skeletonData);
        constructionBoxFrontAnimationState = new AnimationState(animationData);
        constructionBoxFrontAnimationState.setAnimation(0, "building", true);
        constructionBoxFrontSkin.setPosition(x, y);
        constructionBoxFrontSkin.getRootBone().setScale(1);
    }

    private void updateConstructionBox(float delta) {
        // Readiness uses strict greater-than on data.finish_time and is checked only while the
        // back box exists; only the front half switches to the "ready" loop.
        if(!isConstructionReady && constructionBoxBackSkin != null && ServerTimeManager.getInstance().getServerTime() > data.finish_time) {
            isConstructionReady = true;
            constructionBoxFrontAnimationState.setAnimation(0, "ready", true);
        }

        // Off-screen boxes keep their animation state untouched, as the worker does.
        if(!isOutOfScreen && constructionBoxBackSkin != null) {
            constructionBoxBackAnimationState.update(delta);
            constructionBoxBackAnimationState.apply(constructionBoxBackSkin);
            constructionBoxBackSkin.updateWorldTransform();
        }

        if(!isOutOfScreen && constructionBoxFrontSkin != null) {
            constructionBoxFrontAnimationState.update(delta);
            constructionBoxFrontAnimationState.apply(constructionBoxFrontSkin);
            constructionBoxFrontSkin.updateWorldTransform();
        }
    }

    protected void removeConstructionBox() {
        // Placeholder entries stand in for a missing box half, so both getAnimationEnd calls below
        // have an entry to read.
        AnimationState.TrackEntry backEntry = new AnimationState.TrackEntry();
        AnimationState.TrackEntry frontEntry = new AnimationState.TrackEntry();

        if(constructionBoxBackSkin != null) {
            backEntry = constructionBoxBackAnimationState.setAnimation(0, "open", false);
        }

        if(constructionBoxFrontSkin != null) {
            frontEntry = constructionBoxFrontAnimationState.setAnimation(0, "open", false);
        }
        // Removal waits for whichever open animation ends later.
        float duration = Math.max(backEntry.getAnimationEnd(), frontEntry.getAnimationEnd());
        DelayAction delay = new DelayAction(duration);

        // Drop the construction box once the open animation has finished
        com.badlogic.gdx.scenes.scene2d.actions.SequenceAction seq = new com.badlogic.gdx.scenes.scene2d.actions.SequenceAction();
        seq.addAction(delay);
        // After the delay all four box references are cleared and the building counts as launched.
        // This stops updateConstructionBox, leaves draw with the machine skin only and allows
        // flipping.
        seq.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                constructionBoxBackSkin = null;
                constructionBoxBackAnimationState = null;
                constructionBoxFrontSkin = null;
                constructionBoxFrontAnimationState = null;
                data.is_launched = 1;
            }
        }));
        actionActor.addAction(seq);

        // Construction experience for this model is granted when opening starts, not when it ends.
        com.badlogic.gdx.math.Vector2 stageRewardFetchingPosition = Vector2Pool.obtainVec2().set(getX(), getY());
        int rewardItemAmount = StaticDataManager.getInstance().getWorldObjectExp(worldObjectModelID);
        UIAction.getExp(rewardItemAmount, MainUI.referenceScale, 0, curWorld.stageToScreenCoordinates(stageRewardFetchingPosition), null);
        RewardManager.getInstance().tryGetRewardItem(rewardItemAmount, getX(), getY());
    }

    public float idleAction() {
        state = State.IDLE;
        return 0;
    }

    public float workingAction() {
        state = State.WORKING;
        return 0;
    }

    /**
     * Overload with scale 1 and a 0.2 delay, shown from half the machine's height; pickUpItem uses
     * the single-argument version instead.
     */
    public void getItemAction(String itemID, int itemQuantity) {
        UIAction.getItem(itemID, itemQuantity, 1,
                0.2f, curWorld.stageToScreenCoordinates(new com.badlogic.gdx.math.Vector2(getX(), getY() + 0.5f * getHeight())), null);
    }

    /**
     * Always reports that nothing was finished instantly.
     */
    public boolean instantFinish() {
        return false;
    }

    /**
     * Builds nine reusable slots with a placeholder product texture, each 180 wide with its origin
     * at bottom centre so scaling grows it upward; textures are swapped per item later. The glow
     * scales around its centre.
     */
    public void initCompletedProductsPosition() {
        completedProducts = new ProductSpriteActor[9];
        for(int i = 0; i < completedProducts.length; ++i) {
            completedProducts[i] = new ProductSpriteActor(new Sprite(((FarmGame) Gdx.app
                    .getApplicationListener()).getAssetManager().get("product/product-01-01.png", com.badlogic.gdx.graphics.Texture.class)));
            completedProducts[i].setSize(180, 180);
            completedProducts[i].setOrigin(completedProducts[i].getWidth() * 0.5f, 0);
        }

        glowSpriteActor = new GlowSpriteActor(new Sprite(((FarmGame) Gdx.app
                .getApplicationListener()).getAssetManager().get("product/glow.png", com.badlogic.gdx.graphics.Texture.class)));
        glowSpriteActor.setOrigin(glowSpriteActor.getWidth() * 0.5f, glowSpriteActor.getHeight() * 0.5f);
    }

    /**
     * Lays out a pyramid relative to slot 0: slot 0 alone, slots 1-2 at +20, 3-5 at +40, 6-7 at
     * +60 and 8 at +80. With x=100 and width 180, slot 0 lands at 100-90+50 = 60, and slots 1 and
     * 2 at 30 and 90.
     */
    public void setCompletedProductsPosition() {
        // Set position in establishing sequence
        completedProducts[0].setPosition(x - (completedProducts[0].getWidth() * 0.5f) + completedProductsInitPositionX, y + completedProductsInitPositionY);
        // The glow shares slot 0's x and sits half its scaled height below slot 0's bottom, raised
        // by 10.
        glowSpriteActor.setPosition(completedProducts[0].getX(),
                completedProducts[0].getY() - (glowSpriteActor.getHeight() * glowSpriteActor.getFixScale() * 0.5f) + 10);
        completedProducts[1].setPosition(completedProducts[0].getX() - 30, completedProducts[0].getY() + 20);
        completedProducts[2].setPosition(completedProducts[0].getX() + 30, completedProducts[0].getY() + 20);
        completedProducts[3].setPosition(completedProducts[0].getX() - 50, completedProducts[0].getY() + 40);
        completedProducts[4].setPosition(completedProducts[0].getX(), completedProducts[0].getY() + 40);
        completedProducts[5].setPosition(completedProducts[0].getX() + 50, completedProducts[0].getY() + 40);
        completedProducts[6].setPosition(completedProducts[0].getX() - 25, completedProducts[0].getY() + 60);
        completedProducts[7].setPosition(completedProducts[0].getX() + 25, completedProducts[0].getY() + 60);
        completedProducts[8].setPosition(completedProducts[0].getX(), completedProducts[0].getY() + 80);
    }

    public void setCompletedProductsScale() {
        // Sprites shrink as the queue grows, and upper rows are smaller than lower ones. Five
        // items fall in the up-to-6 bracket: slot 0 at 0.6, slots 1-2 at 0.55 and slots 3-5 at
        // 0.5. An empty queue takes the first bracket.
        int queueSize = completedProductionsData.size();
        if(queueSize <= 1) {
            completedProducts[0].setFixScale(0.7f);
        }
        else if (queueSize <= 3) {
            completedProducts[0].setFixScale(0.65f);
            completedProducts[1].setFixScale(0.6f);
            completedProducts[2].setFixScale(0.6f);
        }
        else if (queueSize <= 6) {
            completedProducts[0].setFixScale(0.6f);
            completedProducts[1].setFixScale(0.55f);
            completedProducts[2].setFixScale(0.55f);
            completedProducts[3].setFixScale(0.5f);
            completedProducts[4].setFixScale(0.5f);
            completedProducts[5].setFixScale(0.5f);
        }
        else if (queueSize <= 8) {
            completedProducts[0].setFixScale(0.55f);
            completedProducts[1].setFixScale(0.5f);
            completedProducts[2].setFixScale(0.5f);
            completedProducts[3].setFixScale(0.45f);
            completedProducts[4].setFixScale(0.45f);
            completedProducts[5].setFixScale(0.45f);
            completedProducts[6].setFixScale(0.4f);
            completedProducts[7].setFixScale(0.4f);
        }
        else {
            completedProducts[0].setFixScale(0.5f);
            completedProducts[1].setFixScale(0.45f);
            completedProducts[2].setFixScale(0.45f);
            completedProducts[3].setFixScale(0.4f);
            completedProducts[4].setFixScale(0.4f);
            completedProducts[5].setFixScale(0.4f);
            completedProducts[6].setFixScale(0.35f);
            completedProducts[7].setFixScale(0.35f);
            completedProducts[8].setFixScale(0.30f);
        }

        // The glow follows slot 0's scale, which setFixScale has just set.
        glowSpriteActor.setFixScale(completedProducts[0].getScaleX());
    }

    public boolean pickUpItem() {
        // getFirst throws on an empty list, so callers check the size first; the null check covers
        // only a null entry.
        ProductionData firstProductionData = completedProductionsData.getFirst();
        if(firstProductionData != null) {
            int itemQuantity = StaticDataManager.getInstance().getHarvestItemQty(firstProductionData.item_id);

            // Storage is updated first; if it has no room, a warning pops up, the item stays
            // queued and false is returned.
            if(!StorageDataManager.getInstance().tryAddItemQtyByID(firstProductionData.item_id, itemQuantity)) {
                com.badlogic.gdx.math.Vector2 stageCoordinate = curWorld.stageToScreenCoordinates(Vector2Pool.obtainVec2().set(getX(), getY()));
                UIAction.createPopupMessage(LanguageManager.getInstance().getStringByKey("warning.notEnoughCapacity"), 0, stageCoordinate, null);
                return false;
            }

            completedProductionsData.removeFirst();

            // The queue has shifted by one, so each visible slot takes the texture of its new
            // entry; the slot past the new size is no longer drawn.
            for(int i = 0; i < Math.min(completedProductionsData.size(), completedProducts.length); ++i) {
                if(completedProductionsData.get(i) != null) {
                    completedProducts[i].setTexture(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager()
                            .get("product/" + completedProductionsData.get(i).item_id + ".png", com.badlogic.gdx.graphics.Texture.class));
                }
            }
            setCompletedProductsScale();
            setCompletedProductsPosition();

            // Reports the harvest using the same quantity looked up above.
            GameProcessUtils.harvestItemProcess(firstProductionData.production_id, firstProductionData.world_object_id, firstProductionData.item_id,
                    StaticDataManager.getInstance().getHarvestItemQty(firstProductionData.item_id));
            getItemAction(firstProductionData.item_id);

            // Goes idle only when nothing is still in progress.
            if (data.productions.size() <= 0) idleAction();

            TrackEventManager.getInstance().getTool().trackMachineCollect(firstProductionData.item_id);

            return true;
        }
        return false;
    }

    /**
     * Shows the lighting effect, the item and its experience at the machine's mid-height, then
     * grants the experience reward.
     */
    public void getItemAction(String itemID) {
        com.badlogic.gdx.math.Vector2 stageCoordinate = curWorld.stageToScreenCoordinates(new com.badlogic.gdx.math.Vector2(x, y + 0.5f * height));

        UIAction.getItemLightingEffect(stageCoordinate);
        UIAction.getItem(itemID, StaticDataManager.getInstance().getHarvestItemQty(itemID), MainUI.referenceScale, 0.2f, stageCoordinate, null);

        int playerExp = StaticDataManager.getInstance().getItemExp(itemID);
        UIAction.getExp(playerExp, MainUI.referenceScale, 0.2f, stageCoordinate, null);
        RewardManager.getInstance().tryGetRewardItem(playerExp, getX(),getY());
    }

    @Override
    public void createNewInstance() {
        // Fresh data for a building just bought: not launched, not rotated, with queue capacity
        // taken from static data.
        data = new ProductionBuildingData();
        data.world_id = GlobalVariable.worldID;
        data.world_object_model_id = worldObjectModelID;
        // The ID is a unique model-based id plus the next count; with two of this model already in
        // the world, the suffix is .3.
        data.world_object_id = GeneralUtils.createUniqueWorldObjectId(worldObjectModelID) + "." + String.valueOf(WorldObjectManager.getInstance().getCurWorld().getNumOfObject(worldObjectModelID) + 1);
        data.sub_class = "production_building";
        data.x = mapCoordX;
        data.y = mapCoordY;
        data.rotated = 0;
        data.capacity = StaticDataManager.getInstance().getProductinBuildingInitQueueNum(worldObjectModelID);
        data.is_launched = 0;

        final int constructionTime = StaticDataManager.getInstance().getWorldObjectConstructDuration(worldObjectModelID);
        // A 60-second build finishes 60000 ms after the current server time.
        data.finish_time = ServerTimeManager.getInstance().getServerTime() + constructionTime * 1000; // seconds to milliseconds

        name = data.world_object_id;
        initByData();
    }

    @Override
    public void createNewInstanceByDataClass(World world, WorldObjectData data) {
        curWorld = world;
        // Loaded data replaces the default; the cast assumes it is a ProductionBuildingData.
        this.data = (ProductionBuildingData) data;

        name = data.world_object_id;
        setMapCoord(this.data.x, this.data.y);
        // Marks the map grid as used and counts this instance, which later ID suffixes rely on.
        setGridIsUsed(this.data.x, this.data.y, true);
        curWorld.addNumOfObject(this.data.world_object_model_id, 1);
        initByData();
    }

    @Override
    public void initByData() {
        // Unlaunched buildings get a box; launched ones set both flags so taps skip the
        // construction branches.
        if(data.is_launched == 0) {
            createConstructionBox();
            updateDrawingRect(); // Update for construction box
        }
        else {
            isConstructionReady = true;
            isConstructionOpening = true;
        }
        if(data.productions.size() > 0) {
            workingAction();
        } else {
            idleAction();
        }
        // Any nonzero rotated value means flipped.
        setFlipX(data.rotated == 0 ? false : true);
    }

    @Override
    public WorldObjectData getWorldObjectData() {
        return data;
    }

    /**
     * Product sprite that repeats forever: wait 2.5 s, grow to 1.2 times fixScale in 0.2 s, shrink
     * to 0.9 times in 0.1 s, then settle at 1.0 times in 0.05 s.
     */
    private static class ProductSpriteActor extends ItemIconManager.SpriteActor {
        private RepeatAction spriteAction;
        private float fixScale = 1.0f;
        private com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction scaleLarge = Actions.scaleTo(fixScale * 1.2f, fixScale * 1.2f, 0.2f);
        private com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction scaleSmall = Actions.scaleTo(fixScale * 0.9f, fixScale * 0.9f, 0.1f);
        private com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction scaleNormal = Actions.scaleTo(fixScale * 1.0f, fixScale * 1.0f, 0.05f);

        public ProductSpriteActor(Sprite textureRegion) {
            super(textureRegion);
            com.badlogic.gdx.scenes.scene2d.actions.SequenceAction seq = Actions.sequence();
            seq.addAction(Actions.delay(2.5f));
            seq.addAction(scaleLarge);
            seq.addAction(scaleSmall);
            seq.addAction(scaleNormal);

            spriteAction = Actions.repeat(-1, seq);
            addAction(spriteAction);
        }

        /**
         * The scale actions are the same instances held by the running sequence, so changing their
         * targets rescales the loop in place; 0.5 gives 0.6, 0.45 and 0.5.
         */
        public void setFixScale(float fixScale) {
            this.fixScale = fixScale;
            scaleLarge.setScale(1.2f * fixScale);
            scaleSmall.setScale(0.9f * fixScale);
            scaleNormal.setScale(1.0f * fixScale);
            setScale(fixScale);
        }

        public float getFixScale() {
            return fixScale;
        }
    }

    /**
     * Glow that pulses forever, growing and shrinking over 1.5 s each with sine easing.
     */
    private static class GlowSpriteActor extends ItemIconManager.SpriteActor {
        private float fixScale = 1.0f;
        private com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction scaleLarge = Actions.scaleTo(fixScale * 1.2f, fixScale * 1.2f, 1.5f, Interpolation.sineOut);
        private com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction scaleSmall = Actions.scaleTo(fixScale * 0.8f, fixScale * 0.8f, 1.5f, Interpolation.sineIn);

        public GlowSpriteActor(Sprite textureRegion) {
            super(textureRegion);
            com.badlogic.gdx.scenes.scene2d.actions.SequenceAction seq = Actions.sequence();
            seq.addAction(scaleLarge);
            seq.addAction(scaleSmall);

            addAction(Actions.repeat(-1, seq));
        }

        /**
         * Changes the targets of the running actions in place; a fixScale of 0.6 gives a 0.78 peak
         * and a 0.48 low.
         */
        public void setFixScale(float fixScale) {
            this.fixScale = fixScale;
            scaleLarge.setScale(1.3f * fixScale);
            scaleSmall.setScale(0.8f * fixScale);
            setScale(fixScale);
        }

        public float getFixScale() {
            return fixScale;
        }
    }
}
