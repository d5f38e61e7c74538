/*
 * Composite scene actor that can draw itself and its children with a chosen shader; the shader is
 * put on the batch only for this actor's draw call, and the batch's previous shader is restored
 * afterwards.
 */
package com.mitetro.games.cuteanimalmvp.UI.CustomCompositeActor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

public class ShaderCompositeActor extends CompositeActor{
    /**
     * Null means draw with whatever shader the batch already has.
     */
    private ShaderProgram customShader = null;

    public ShaderCompositeActor(CompositeItemVO vo, IResourceRetriever ir, BuiltItemHandler handler){
        super(vo,ir,handler);
    }

    public void setShader(ShaderProgram shader){
        customShader = shader;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The shader is captured before any change so it can be restored for actors drawn after
        // this one.
        ShaderProgram defaultShader = batch.getShader();

        if(customShader !=null){
            batch.setShader(customShader);
        }
        super.draw(batch, parentAlpha);

        if(customShader!=null){
            batch.setShader((ShaderProgram) null);
            batch.setShader(defaultShader);
        }
    }
}
