/*
 * Lazily created singleton scene2d stage for system-level UI, drawn through the shared polygon
 * sprite batch and scaled to fill the configured graphic size. It keeps a half-transparent black
 * layer that absorbs touch-downs while present; callers put it on with addBlackScreen and take it
 * off with removeBlackScreen. clearInstance disposes that layer's texture and drops the singleton,
 * so the next getInstance builds a fresh stage.
 */
package com.mitetro.games.cuteanimalmvp.GameScene;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.mitetro.games.cuteanimalmvp.UI.Menu;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.badlogic.gdx.graphics.GL20;

public class SystemUIStage extends Stage{
    static SystemUIStage instance=null;
    public static SystemUIStage getInstance(){
        if(instance==null){
            instance=new SystemUIStage();
        }
        return instance;
    }

    public static void clearInstance(){
        if(instance!=null && instance.backScreenTexture!=null)
            instance.backScreenTexture.dispose();
        instance=null;
    }

    public static boolean isCreatedInstance(){
        return instance!=null;
    }
    private Texture backScreenTexture;
    private Image blackScreenActor;

    private SystemUIStage(){
        super(new com.badlogic.gdx.utils.viewport.ScalingViewport(
                Scaling.fill, GlobalVariable.graphicWidth, GlobalVariable.graphicHeight, new OrthographicCamera()
                ),
                StageShare.getInstance().getPolygonSpriteBatch()
                );
        // Centres the camera on the viewport so world (0,0) sits at the bottom-left corner of the
        // screen.
        getCamera().position.set(getCamera().viewportWidth/2,getCamera().viewportHeight/2,0);

        Pixmap processMap;
        // A small 100x100 half-transparent black pixmap is enough because the image stretches it
        // to the full graphic size; the pixmap is freed once the texture holds its pixels.
        processMap=new Pixmap(100,100, Pixmap.Format.RGBA4444);
        processMap.setColor(0,0,0,0.5f);
        processMap.fill();
        backScreenTexture=new Texture(processMap);
        blackScreenActor=new Image(backScreenTexture);
        blackScreenActor.setSize(GlobalVariable.graphicWidth, GlobalVariable.graphicHeight);
        blackScreenActor.setZIndex(1);
        processMap.dispose();

        // swallow touches so they don't reach actors below the black screen
        blackScreenActor.addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
    }

    public void removeAllMenu(){
        // Walks backwards because removing an actor shifts later ones down, so a forward index
        // would skip the actor after each removed menu.
        for (int i = getActors().size - 1; i >= 0; i--) {
            com.badlogic.gdx.scenes.scene2d.Actor actor = getActors().get(i);
            if(actor instanceof Menu){
                actor.remove();
            }
        }
    }

    public void addBlackScreen(){
        // The stage check keeps the layer from being added twice.
        if(blackScreenActor.getStage()!=this){
            addActor(blackScreenActor);
        }
    }
    public void removeBlackScreen(){
        blackScreenActor.remove();
    }

    public boolean isMenuExist(String menuName){
        boolean isMenuExist=false;
        for (com.badlogic.gdx.scenes.scene2d.Actor actor : getActors()) {
            // Matches on substring rather than equality and stops at the first hit; unnamed actors
            // are skipped.
            if(actor.getName()!=null && actor.getName().contains(menuName)){
                isMenuExist=true;
                break;
            }
        }

        return isMenuExist;
    }

    @Override
    public void draw() {
        // The batch is shared with other stages, so straight alpha blending is set here each frame
        // rather than assumed.
        getBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        super.draw();
    }
}
