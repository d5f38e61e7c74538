package com.mitetro.games.cuteanimalmvp.Utils;

import com.badlogic.gdx.graphics.a_2;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.h.a.b_2;

/**
 * Actor whose position and scale are copied into the camera. Every override uses camera, so
 * setCamera must come before any move or scale.
 */
public class CameraActor extends b_2{
    private a_2 camera;

    public void setCamera(a_2 camera){
        // Assigned before setPosition, since the override writes to camera.
        this.camera = camera;
        setPosition(camera.a.a,camera.a.b);
        if(camera instanceof j){
            setScale(((j)camera).m);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        camera.a.a(x,y,0);
    }

    @Override
    public void setPosition(float x, float y, int alignment) {
        super.setPosition(x, y);
        camera.a.a(x,y,0);
    }

    @Override
    public void moveBy(float x, float y) {
        super.moveBy(x, y);
        camera.a.a(getX(),getY(),0);
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        camera.a.a(x,getY(),0);
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        camera.a.a(getX(),y,0);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        // Only scaleX reaches the camera.
        if(camera instanceof j){
            ((j) camera).m = scaleX;
        }
    }

    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);
        if(camera instanceof j){
            ((j) camera).m = scaleXY;
        }
    }
}
