/*
 * Farm plot on one grid tile that holds at most one Crop and sends taps to the plant, progress or
 * harvest menu. Update, position and flip are passed on to the crop so the two stay aligned.
 * Drawing may start with a highlight pass: plot and crop are drawn at scale 1.07 through the white
 * shader, their scales are restored, and then both are drawn normally on top, so only a white rim
 * shows. The slot's ProductionBuildingData is created or restored, and its first production
 * chooses the crop and sets its stage timing.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.mitetro.games.cuteanimalmvp.Data.ProductionBuildingData;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.MapObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Crop;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.ParticleEffectManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.FarmSlotHarvestMenu;
import com.mitetro.games.cuteanimalmvp.UI.FarmSlotPlantMenu;
import com.mitetro.games.cuteanimalmvp.UI.ProductProgressMenu;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.mitetro.games.cuteanimalmvp.World.World;

public class FarmSlot extends MapObject {
    protected ProductionBuildingData data;
    private Crop crop;

    public FarmSlot() {
        this.worldObjectModelID = "productionbuilding-farm";

        // Gives the slot a data record from the start; createNewInstance or loading replaces it
        // later.
        this.data = new ProductionBuildingData();
        createSpriteSkinFromAssetManager("farm_slot/crops/farmSlotCombine.atlas", "farm-plot");
        // Unify the position of pivot
        this.spriteSkin.setOrigin(this.spriteSkin.getWidth() * 0.5f, 0);

        // Sized 192x180 and occupying a single tile.
        setSize(192, 180);
        setGridSize(1, 1);
        setIsTouchable(true);
        setIsMovable(true);
        setIsFlippable(true);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        if (this.crop != null) {
            this.crop.update(deltaTime);
        }
    }

    @Override
    public void draw() {
        if (isDrawWhiteBaseColor) {
            curWorld.getBatch().setShader(((FarmGame) Gdx.app.getApplicationListener()).getGameAssetManager().getWhiteShaderProgram());
            if (spriteSkin != null) {
                // Keeps the sprite's current scale so the enlarged highlight draw can be undone
                // exactly.
                float initShadingValue = spriteSkin.getScaleX();
                spriteSkin.setScale(1.07f);
                spriteSkin.draw(super.curWorld.getBatch());
                spriteSkin.setScale(initShadingValue);
            }
            if (this.crop != null) {
                // Scaling the root bone scales the whole crop skeleton; the transform is updated
                // after each change, so the renderer sees the enlarged pose and the restored one
                // afterwards.
                float initAlpha = this.crop.getSpineSkin().getRootBone().getScaleX();
                this.crop.getSpineSkin().getRootBone().setScale(1.07f);
                this.crop.getSpineSkin().updateWorldTransform();
                curWorld.getSkeletonMeshRenderer().draw((PolygonSpriteBatch) curWorld.getBatch(), this.crop.getSpineSkin());
                this.crop.getSpineSkin().getRootBone().setScale(initAlpha);
                this.crop.getSpineSkin().updateWorldTransform();
            }

            // The cast picks the overload, and null returns the batch to its default shader before
            // the normal draw.
            curWorld.getBatch().setShader((ShaderProgram) null);
        }

        // The normal draw comes after the highlight so it covers all but the enlarged rim.
        if (spriteSkin != null) spriteSkin.draw(curWorld.getBatch());

        if (this.crop != null) {
            curWorld.getSkeletonMeshRenderer().draw((PolygonSpriteBatch) curWorld.getBatch(), this.crop.getSpineSkin());
            // The crop's particle effect is queued for additive drawing only while the crop is
            // ready to harvest.
            if(this.crop.getIsReadyForHarvest()) {
                ParticleEffectManager.getInstance().drawAdditiveEffectsInThisFrame(this.crop.getParticleEffect());
            }
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        if(this.crop != null) this.crop.setPosition(x, y);
    }

    @Override
    public void setFlipX(boolean isFlippedX) {
        // The crop is flipped before the slot, so both end up with the same facing.
        if(this.crop != null) this.crop.setFlipX(isFlippedX);
        super.setFlipX(isFlippedX);
    }

    @Override
    public GameObject hit(Vector3 point) {
        // Untouchable slots never report a hit.
        if (!this.isTouchable) return null;

        // Two tests: the point must be inside the drawing rect and also fall on this slot's own
        // tile, computed with 180x90 tiles and the map height. A tap where this rect overlaps a
        // neighbouring tile is therefore not taken here.
        if(drawingRect.contains(point)) {
            Vector2 posInTileCoor = GeneralUtils.convertToTileCoord(this.curWorld.getCurMapLayer().getHeight(), 180, 90,
                Vector2Pool.obtainVec2().set(point.x, point.y));
            if (posInTileCoor.x == this.mapCoordX && posInTileCoor.y == this.mapCoordY) {
                // The pooled vector is freed on both paths before returning.
                Vector2Pool.freeVec2(posInTileCoor);
                return this;
            }
            Vector2Pool.freeVec2(posInTileCoor);
        }
        return null;
    }

    @Override
    public void touchUpAction() {
        AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_farmplot);
        // An empty plot opens planting, a ripe crop opens harvesting, and a growing crop shows
        // progress.
        if (this.crop == null) {
            // Plant
            FarmSlotPlantMenu.tryOpen(this);
        } else {
            if (this.crop.getIsReadyForHarvest()) {
                // Harvest
                FarmSlotHarvestMenu.tryOpen(this);
            } else {
                ProductProgressMenu.tryOpen(this);
            }
        }
        // Highlights the tapped slot; exitMovingAction clears the highlight again.
        World.setToDrawWhiteBase(this);
    }

    @Override
    public void exitMovingAction() {
        super.exitMovingAction();
        World.setToDrawWhiteBase(null);
    }

    public boolean plant(String cropType) {
        // Trigger tutorial event
        TutorialManager.getInstance().onEvent(TutorialEvent.PRODUCE_WHEAT, this);

        // The tutorial event fires before, and regardless of, whether a crop is created.
        return createCrop(cropType);
    }

    private boolean createCrop(String cropType) {
        // At most one crop: it returns false and changes nothing when the plot is occupied.
        if (this.crop == null) {
            this.crop = new Crop(this, cropType);
            this.crop.setPosition(x, y);

            // Requires at least one production. Both arguments are 30% of its duration, truncated:
            // a duration of 100 gives 30 and 30, and 7 gives 2 and 2.
            int initDuration = this.data.productions.getFirst().duration;
            this.crop.setStageChangeDuration((int) (initDuration * 0.3f), (int) (initDuration * 0.3f));
            return true;
        }
        return false;
    }

    public boolean harvest() {
        // Harvests only a crop that is ready; otherwise it returns false with no sound or tutorial
        // event.
        if (this.crop != null && this.crop.getIsReadyForHarvest()) {
            this.crop.harvestAction();

            AudioManager.getInstance().playSound(AudioManager.SoundName.crop_harvest);

            // Trigger tutorial event
            TutorialManager.getInstance().onEvent(TutorialEvent.HARVEST_WHEAT, this);
            return true;
        }
        return false;
    }

    public boolean instantFinish() {
        // Opens the harvest menu for a growing crop when productions is not empty; it always
        // returns false.
        if (this.crop != null && this.getData().productions.size() != 0) {
            if (!this.crop.getIsReadyForHarvest()) {
                FarmSlotHarvestMenu.tryOpen(this);
            }
        }
        return false;
    }

    public Crop getCrop() {
        return this.crop;
    }

    public void removeCrop() {
        this.crop = null;
    }

    public ProductionBuildingData getData() {
        return this.data;
    }

    /**
     * Returns false for an empty plot instead of failing on the missing crop.
     */
    public boolean isReadyForHarvest() {
        return this.crop != null && this.crop.getIsReadyForHarvest();
    }

    @Override
    public void createNewInstance() {
        this.data = new ProductionBuildingData();
        this.data.world_id = GlobalVariable.worldID;
        this.data.world_object_model_id = this.worldObjectModelID;
        // Same id scheme as Decoration: a unique id plus one more than the world's count for this
        // model.
        this.data.world_object_id = GeneralUtils.createUniqueWorldObjectId(this.worldObjectModelID) +"."+ (WorldObjectManager.getInstance().getCurWorld().getNumOfObject(this.worldObjectModelID) + 1);
        this.data.sub_class = "production_building";
        this.data.x = mapCoordX;
        this.data.y = mapCoordY;
        this.data.rotated = 0;
        this.data.capacity = 3;
        this.data.is_launched = 0;
        this.data.finish_time = 0;

        this.name = data.world_object_id;

        // Plants only if productions already holds an entry.
        if(this.data.productions.size() > 0) createCrop(this.data.productions.getFirst().item_id);
    }

    @Override
    public void createNewInstanceByDataClass(World curWorld, WorldObjectData data) {
        this.curWorld = curWorld;
        this.data = (ProductionBuildingData) data;

        this.name = data.world_object_id;
        setMapCoord(this.data.x, this.data.y);
        // A loaded slot occupies its tile and counts toward the model's total.
        setGridIsUsed(this.data.x, this.data.y, true);
        setFlipX(this.data.rotated == 0 ? false : true);

        this.curWorld.addNumOfObject(this.data.world_object_model_id, 1);

        // Restores the crop named by the saved first production.
        if(this.data.productions.size() > 0) createCrop(this.data.productions.getFirst().item_id);
    }

    @Override
    public WorldObjectData getWorldObjectData() {
        return this.data;
    }
}
