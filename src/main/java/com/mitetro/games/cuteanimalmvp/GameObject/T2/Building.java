/*
 * Fixed, tappable map building with an optional Spine worker skeleton drawn on top of its own
 * skin. Update advances the parent and then animates the worker. setPosition keeps the worker at
 * the building's position. Nothing in this class assigns workerSkin or workerAnimationState, so
 * createWorker and updateWorker depend on them being set elsewhere first.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.MapObject;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;

public class Building extends MapObject {

    protected AnimationState workerAnimationState;
    protected Skeleton workerSkin;
    /**
     * Set only by idleAction and workingAction; it stays null until one of them runs.
     */
    protected State state;
    protected int idleMaxCount = 0;
    protected int idleCount = 0;

    public enum State {
        IDLE,
        WORKING
    }

    public Building(float width, float height) {
        setSize(width, height);
        setIsTouchable(true);
        setIsMovable(false);
        setIsFlippable(false);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        if (this.workerSkin != null) updateWorker(deltaTime);
    }

    @Override
    public void draw() {
        // Both skeletons go through the world's batch cast to PolygonSpriteBatch, so the world
        // must use one; the worker is drawn second and therefore appears above the building.
        if (spineSkin != null) curWorld.getSkeletonMeshRenderer().draw((PolygonSpriteBatch) curWorld.getBatch(), spineSkin);
        if (this.workerSkin != null) curWorld.getSkeletonMeshRenderer().draw((PolygonSpriteBatch) curWorld.getBatch(), this.workerSkin);
    }

    @Override
    public void updateDrawingRect() {
        if (spineSkin != null) {
            // Refreshes the transform first so getBounds measures the current pose, not the one
            // from the previous frame.
            this.spineSkin.updateWorldTransform();
            this.spineSkin.getBounds(offset, size);
            drawingRect.set(new Vector3(offset.x, offset.y, 0), new Vector3(offset.x + size.x, offset.y + size.y, 0));
        } else {
            // Without a Spine skin, the parent computes the rect.
            super.updateDrawingRect();
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return super.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return super.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Keeps the worker skeleton anchored to the building whenever it moves.
        if (this.workerSkin != null) {
            this.workerSkin.setX(x);
            this.workerSkin.setY(y);
        }
    }

    @Override
    public void touchUpAction() {
        super.touchUpAction();
        // The tap sound plays after the parent's tap handling.
        AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_machine);
    }

    /**
     * Records the state and always returns 0 in this class.
     */
    public float idleAction() {
        this.state = State.IDLE;
        return 0;
    }

    public float workingAction() {
        this.state = State.WORKING;
        return 0;
    }

    public Skeleton getWorkerSkin() {
        return this.workerSkin;
    }

    public void createWorker() {
        // Needs workerSkin already assigned; it places the worker at the building and resets its
        // root scale to 1.
        this.workerSkin.setPosition(x, y);
        this.workerSkin.getRootBone().setScale(1);
    }

    public void updateWorker(float deltaTime) {
        // Off screen, the worker's animation time does not advance, so its pose stays frozen until
        // the building is visible again.
        if(!isOutOfScreen && this.workerSkin != null) {
            workerAnimationState.update(deltaTime);
            // Order matters: advance time, pose the skeleton, then compute world transforms for
            // drawing.
            workerAnimationState.apply(workerSkin);
            workerSkin.updateWorldTransform();
        }
    }

    public void workerIdleAction() {}
}
