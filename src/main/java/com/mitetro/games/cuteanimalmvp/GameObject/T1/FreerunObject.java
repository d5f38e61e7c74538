/*
 * Base for map objects that move by a velocity instead of snapping to tiles. Each update first
 * runs the parent update. It then either keeps the object under the finger while the object is
 * being bought, or advances the position by velocity times frame time. move() turns a direction
 * into a velocity whose length is speed, and flips a Spine skin to face that way. update4Points
 * rebuilds the four corners of the isometric footprint from the current position, scaled by
 * tileSizeScale.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T1;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;

public abstract class FreerunObject extends MapObject {

    protected float tileSizeScale = 1.f;
    protected float speed = 10.f;
    protected Vector2 velocity = new Vector2();
    protected float boundingSphereRadius = 50.f;

    private float posDeltaX;
    private float posDeltaY;

    public boolean isStatic() {return false;}

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        if (this.curMode == GameObject.ObjectMode.BUYING) {
            onBuyingAction();
        } else {
            // Frame-rate independent step: a velocity of 10 units per second over a 0.016 s frame
            // moves the object 0.16 units.
            posDeltaX = velocity.x * deltaTime;
            posDeltaY = velocity.y * deltaTime;
            setPosition(getX() + posDeltaX, getY() + posDeltaY);
        }
    }

    public void onBuyingAction() {
        if (isTouched) {
            // Unprojects the touch from screen pixels, where y runs down, into world coordinates
            // through the camera; the result is then truncated to whole units.
            Vector3 screenPos = curWorld.getCamera().unproject(new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0));
            this.setPosition((int) (screenPos.x), (int) (screenPos.y));
            pushScreen();
        }
    }

    public void exitMovingAction() {
        this.curMode = GameObject.ObjectMode.NORMAL;
        setSkinColor(Color.WHITE);
    }

    public void update4Points() {
        this.gridBottom.set(x, y);
        // Diamond corners for 180x90 tiles: each width tile goes 90 left and 45 up, and each
        // height tile goes 90 right and 45 up. For a 1x1 grid at (0,0) with scale 1, left is
        // (-90,45) and right is (90,45).
        this.gridLeft.set(gridBottom.x - gridSizeWidth * 90.f * tileSizeScale, gridBottom.y + gridSizeWidth * 45.f * tileSizeScale);
        this.gridRight.set(gridBottom.x + gridSizeHeight * 90.f * tileSizeScale, gridBottom.y + gridSizeHeight * 45.f * tileSizeScale);
        // Reads gridLeft and gridRight, so it must stay after them; in the 1x1 example top is (0 -
        // 0*90, 0 + 45 + 45) = (0,90).
        this.gridTop.set(gridBottom.x - (gridSizeWidth - gridSizeHeight) * 180.f * 0.5f * tileSizeScale, gridBottom.y + (gridRight.y - gridBottom.y) + (gridLeft.y - gridBottom.y));
    }

    public void move(Vector2 moveVector) {
        // nor() changes the caller's vector in place, and velocity copies its values; a zero
        // vector stays zero, which stops the object.
        moveVector.nor();
        moveVector.x *= speed;
        moveVector.y *= speed;
        velocity.set(moveVector);
        // Only a nonzero x changes facing, so purely vertical movement keeps the current flip;
        // moving right sets flipX true.
        if (this.getSpineSkin() != null) {
            if (moveVector.x > 0) {
                this.setFlipX(true);
            } else if (moveVector.x < 0) {
                this.setFlipX(false);
            }
        }
    }

    public void setTileSizeScale(float tileSizeScale) {
        this.tileSizeScale = tileSizeScale;
    }

    public float getSpeed() {
        return this.speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public Vector2 getVelocity() {
        return this.velocity;
    }

    public void setVelocity(Vector2 newVelocity) {
        this.velocity.set(newVelocity);
    }

    public void setVelocity(float x, float y) {
        this.velocity.x = x;
        this.velocity.y = y;
    }

    public float getBoundingSphereRadius() {
        return this.boundingSphereRadius;
    }

    public void setBoundingSphereRadius(float boundingSphereRadius) {
        this.boundingSphereRadius = boundingSphereRadius;
    }
}
