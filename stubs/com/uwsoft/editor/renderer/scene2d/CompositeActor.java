/*
 * Stand-in for the Overlap2D runtime (see SceneLoader): a Group that builds its children from a
 * layout item. Images become Images of the pack's regions, labels become Labels in the
 * retriever's font, and composites become nested composites. As in the game's own build of the
 * runtime, nested composites are ShaderCompositeActors, so that the game can give them a shader.
 */
package com.uwsoft.editor.renderer.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mitetro.games.cuteanimalmvp.UI.CustomCompositeActor.ShaderCompositeActor;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.data.ImageVO;
import com.uwsoft.editor.renderer.data.ItemVO;
import com.uwsoft.editor.renderer.data.LabelVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.utils.CustomVariables;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class CompositeActor extends Group {
    public static final float PIXELS_PER_WU = 100;

    /** Told of every child as it is built. */
    public interface BuiltItemHandler {
        void onItemBuilt(Actor item, ItemVO vo);
    }

    private final CompositeItemVO vo;
    private final HashMap<String, Actor> items = new HashMap<String, Actor>();

    public CompositeActor(CompositeItemVO vo, IResourceRetriever ir) {
        this(vo, ir, null);
    }

    public CompositeActor(CompositeItemVO vo, IResourceRetriever ir, BuiltItemHandler handler) {
        this.vo = vo;
        setSize(vo.width * PIXELS_PER_WU, vo.height * PIXELS_PER_WU);
        ArrayList<ItemVO> children = new ArrayList<ItemVO>();
        children.addAll(vo.composite.sImages);
        children.addAll(vo.composite.sLabels);
        children.addAll(vo.composite.sComposites);
        children.sort(Comparator.comparingInt(child -> child.zIndex));
        for (ItemVO child : children) {
            Actor actor;
            if (child instanceof ImageVO) {
                TextureRegion region = ir.getTextureRegion(((ImageVO) child).imageName);
                actor = region == null ? new Image() : new Image(region);
            } else if (child instanceof LabelVO) {
                LabelVO labelVo = (LabelVO) child;
                Label.LabelStyle style = new Label.LabelStyle(ir.getBitmapFont(labelVo.style, labelVo.size, new CustomVariables(labelVo.customVars)), Color.WHITE);
                Label label = new Label(labelVo.text, style);
                // The retriever may hand out one font for every size: the size is the line height.
                label.setFontScale(labelVo.size / style.font.getLineHeight());
                label.setAlignment(labelVo.align);
                label.setWrap(labelVo.wrap);
                actor = label;
            } else {
                actor = new ShaderCompositeActor((CompositeItemVO) child, ir, handler);
            }
            place(actor, child);
            actor.setName(child.itemIdentifier);
            items.put(child.itemIdentifier, actor);
            addActor(actor);
            if (handler != null) handler.onItemBuilt(actor, child);
        }
    }

    private static void place(Actor actor, ItemVO item) {
        if (item.width > 0 && item.height > 0) actor.setSize(item.width * PIXELS_PER_WU, item.height * PIXELS_PER_WU);
        actor.setPosition(item.x * PIXELS_PER_WU, item.y * PIXELS_PER_WU);
        actor.setOrigin(item.originX * PIXELS_PER_WU, item.originY * PIXELS_PER_WU);
        actor.setScale(item.scaleX, item.scaleY);
        actor.setRotation(item.rotation);
        if (item.tint != null) actor.setColor(item.tint[0], item.tint[1], item.tint[2], item.tint[3]);
    }

    /** The direct child built from the item with this identifier, or null. */
    public Actor getItem(String id) {
        return items.get(id);
    }

    public CompositeItemVO getVo() {
        return vo;
    }
}
