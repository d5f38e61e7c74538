package com.mitetro.games.cuteanimalmvp.GameScene;

import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.h.a.b.b_2;
import com.badlogic.gdx.h.a.c.f_2;
import com.badlogic.gdx.h.a.h;
import com.badlogic.gdx.utils.aj;
import com.mitetro.games.cuteanimalmvp.UI.Menu;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;

public class SystemUIStage extends h{
    /**
     * One shared stage; getInstance builds it on first call, and after clearInstance the next call
     * builds a fresh one.
     */
    static SystemUIStage instance=null;
    public static SystemUIStage getInstance(){
        if(instance==null){
            instance=new SystemUIStage();
        }
        return instance;
    }

    /**
     * Disposes only the black screen's texture before dropping the instance; the stage itself is
     * not disposed here.
     */
    public static void clearInstance(){
        if(instance!=null && instance.backScreenTexture!=null)
            instance.backScreenTexture.dispose();
        instance=null;
    }

    public static boolean isCreatedInstance(){
        return instance!=null;
    }
    private m backScreenTexture;
    private b_2 blackScreenActor;

    private SystemUIStage(){
        super(new com.badlogic.gdx.utils.c.a_2(
                aj.fill, GlobalVariable.graphicWidth, GlobalVariable.graphicHeight, new j()
                ),
                StageShare.getInstance().getPolygonSpriteBatch()
                );
        getCamera().a.a(getCamera().j/2,getCamera().k/2,0);

        k processMap;
        processMap=new k(100,100, k.b_2.RGBA4444);
        processMap.a(0,0,0,0.5f);
        processMap.a();
        backScreenTexture=new m(processMap);
        blackScreenActor=new b_2(backScreenTexture);
        blackScreenActor.setSize(GlobalVariable.graphicWidth, GlobalVariable.graphicHeight);
        blackScreenActor.setZIndex(1);
        // processMap is only needed to build backScreenTexture, so it is disposed at once;
        // backScreenTexture lives until clearInstance.
        processMap.dispose();

        // swallow touches so they don't reach actors below the black screen
        blackScreenActor.addListener(new f_2(){
            @Override
            public boolean touchDown(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                return true;
            }
        });
    }

    public void removeAllMenu(){
        for (com.badlogic.gdx.h.a.b_2 actor : getActors()) {
            if(actor instanceof Menu){
                actor.remove();
            }
        }
    }

    public void addBlackScreen(){
        // Adds the black screen only when it is not already on this stage, so it never appears
        // twice.
        if(blackScreenActor.getStage()!=this){
            addActor(blackScreenActor);
        }
    }
    public void removeBlackScreen(){
        blackScreenActor.remove();
    }

    /**
     * Matches by substring on top-level actor names, so any name containing menuName counts;
     * unnamed actors are skipped.
     */
    public boolean isMenuExist(String menuName){
        boolean isMenuExist=false;
        for (com.badlogic.gdx.h.a.b_2 actor : getActors()) {
            if(actor.getName()!=null && actor.getName().contains(menuName)){
                isMenuExist=true;
                break;
            }
        }

        return isMenuExist;
    }

    @Override
    public void draw() {
        getBatch().a(770, 771);
        super.draw();
    }
}
