/*
 * Scene2d actor that drives a camera: every change to the actor's position or scale, including
 * changes made by actions, is copied onto the camera. This lets the camera be moved and zoomed
 * like any other actor.
 */
package com.mitetro.games.cuteanimalmvp.Utils;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class CameraActor extends Actor{
    private Camera camera;

    /**
     * Must be called before any position setter, because those setters dereference camera. It
     * first copies the camera's current position and zoom onto the actor so that neither one
     * jumps.
     */
    public void setCamera(Camera camera){
        this.camera = camera;
        setPosition(camera.position.x,camera.position.y);
        if(camera instanceof OrthographicCamera){
            setScale(((OrthographicCamera)camera).zoom);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // The camera's z is always set to 0.
        camera.position.set(x,y,0);
    }

    @Override
    public void setPosition(float x, float y, int alignment) {
        super.setPosition(x, y);
        camera.position.set(x,y,0);
    }

    @Override
    public void moveBy(float x, float y) {
        super.moveBy(x, y);
        camera.position.set(getX(),getY(),0);
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        camera.position.set(x,getY(),0);
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        camera.position.set(getX(),y,0);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        // Only an OrthographicCamera has zoom, and zoom takes scaleX alone; for example,
        // setScale(2, 3) gives zoom 2.
        if(camera instanceof OrthographicCamera){
            ((OrthographicCamera) camera).zoom = scaleX;
        }
    }

    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);
        if(camera instanceof OrthographicCamera){
            ((OrthographicCamera) camera).zoom = scaleXY;
        }
    }
}
