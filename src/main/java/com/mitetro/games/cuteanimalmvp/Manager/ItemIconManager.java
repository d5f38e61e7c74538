/*
 * Keeps a pool of reusable icon actors, each drawing a product texture with a quantity label
 * beside it. The constructor builds 50 icons. getItemIcon scans round-robin from curIndex for an
 * icon with no parent and no running actions, resets it and returns it. If a full pass finds none
 * free, it appends a new icon, so the pool grows and never shrinks. An icon goes back to the pool
 * once it is removed from its parent and its actions have finished. Building the pool needs
 * "product/empty.png" and the increase_outdrop_36 font already loaded in the FarmGame
 * AssetManager. SpriteActor is a separate wrapper that copies Actor geometry and color onto a
 * Sprite.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.mitetro.games.cuteanimalmvp.FarmGame;

import java.util.ArrayList;

public class ItemIconManager {
    
    private static ItemIconManager instance = null;
    
    /**
     * curIndex is the next slot to check; it wraps to 0 after the last icon.
     */
    private ArrayList<ItemIcon> iconList;
    private int curIndex;
    private final int initListSize = 50;
    
    public static ItemIconManager getInstance() {
        if(instance == null) {
            instance = new ItemIconManager();
        }
        return instance;
    }
    
    /**
     * Icons still attached to a stage keep drawing after the list is cleared; only the pool's
     * references are dropped.
     */
    public static void clearInstance() {
        if(instance != null) {
            instance.iconList.clear();
        }
        instance = null;
    }
    
    private ItemIconManager() {
        iconList = new ArrayList<ItemIcon>();
        curIndex = 0;
        for(int index = 0; index < initListSize; index++) {
            // An empty path makes ItemIcon load product/empty.png; touch is disabled so pooled
            // icons never take input.
            ItemIcon icon = new ItemIcon("", 0);
            icon.setTouchable(Touchable.disabled);
            iconList.add(icon);
        }
    }
    
    // If this is called, it means iconList size is actually increased by 1.
    private void createNewIcon() {
        ItemIcon icon = new ItemIcon("", 0);
        icon.setTouchable(Touchable.disabled);
        iconList.add(icon);
    }
    
    /**
     * A detached icon that still has running actions counts as busy, so an icon animating out is
     * not reused too early.
     */
    private boolean isItemIconAvaliable(Actor target) {
        if(target.getParent() == null && !target.hasActions())
            return true;
        
        return false;
    }
    
    public Actor getItemIcon(String assetRootPath, int timeType) {
        return getItemIcon(0, assetRootPath, timeType);
    }
    
    /**
     * recur counts the icons checked so far in this request. Example: 50 icons all busy and
     * curIndex 7: checks 7..49, then 0..6 (recur 0..49). At recur 50 it appends icon 50, points
     * curIndex at it, returns it, and curIndex wraps to 0. Recursion depth can reach the pool size
     * plus one.
     */
    private Actor getItemIcon(int recur, String assetRootPath, int timeType) {
        
        if(recur == iconList.size()) {
            createNewIcon();
            curIndex = iconList.size() - 1;
        }
        Actor icon = iconList.get(curIndex);
        boolean isAvailable = isItemIconAvaliable(icon);
        
        curIndex++;
        if(curIndex >= iconList.size()) {
            curIndex = 0;
        }
        
        if(isAvailable) {
            ((ItemIcon) icon).setByData(assetRootPath, timeType);
            icon.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            icon.setScale(1.0f);
        } else {
            icon = getItemIcon(recur + 1, assetRootPath, timeType);
        }
        
        return icon;
    }
    
    /**
     * Draws its sprite and label itself instead of as scene children, so the position and scale
     * overrides below keep them in line with the actor.
     */
    private static class ItemIcon extends Actor {
        
        private Sprite icon;
        private Label qtyLabel;
        
        private int quantity;
        private float iconOffsetX;
        private float iconOffsetY;
        
        /**
         * A path of "" loads product/empty.png.
         */
        public ItemIcon(String assetRootPath, int timeType) {
            if(assetRootPath.equals("")) {
                assetRootPath = "empty";
            }
            quantity = timeType;
            
            icon = new Sprite(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("product/" + assetRootPath + ".png", Texture.class));
            iconOffsetX = icon.getWidth() * 0.5f;
            iconOffsetY = -icon.getHeight() * 0.5f;
            
            qtyLabel = LabelManager.getInstance().createLabel(36, com.badlogic.gdx.graphics.Color.WHITE, LabelManager.CustomLabelStyle.increase_outdrop_36);
        }
        
        /**
         * The new offsets center the sprite on the actor position, but they take effect only on
         * the next setPosition, setX or setY call. Label text: -3 → "-3", 0 → "+0", 5 → "+5".
         */
        public void setByData(String assetRootPath, int quantity) {
            icon.setTexture(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("product/" + assetRootPath + ".png", Texture.class));
            iconOffsetX = -icon.getWidth() * 0.5f;
            iconOffsetY = -icon.getHeight() * 0.5f;
            
            if(quantity < 0) {
                qtyLabel.setText(Integer.toString(quantity));
            } else {
                qtyLabel.setText("+" + Integer.toString(quantity));
            }
        }
        
        public int getQuantity() {
            return quantity;
        }
        
        /**
         * The label position uses getScaleX when the position is set, so set scale before
         * position; at scale 0.5 the label sits at x+30, y+10.
         */
        @Override
        public void setScale(float scaleXY) {
            super.setScale(scaleXY);
            icon.setScale(scaleXY);
            qtyLabel.setFontScale(scaleXY);
        }
        
        @Override
        public void setScale(float scaleX, float scaleY) {
            super.setScale(scaleX, scaleY);
            icon.setScale(scaleX, scaleY);
            qtyLabel.setFontScale(scaleX);
        }
        
        /**
         * The follow-up call places the actor, icon and label from the unaligned x and y, so the
         * alignment has no lasting effect.
         */
        @Override
        public void setPosition(float x, float y, int alignment) {
            super.setPosition(x, y, alignment);
            setPosition(x, y);
        }
        
        @Override
        public void setPosition(float x, float y) {
            super.setPosition(x, y);
            icon.setPosition(iconOffsetX + x, iconOffsetY + y);
            // Both label offsets are scaled by getScaleX, including the vertical one.
            qtyLabel.setPosition(60 * getScaleX() + x, 20 * getScaleX() + y);
        }
        
        @Override
        public void setX(float x) {
            super.setX(x);
            icon.setX(iconOffsetX + x);
            qtyLabel.setX(60 * getScaleX() + x);
        }
        
        @Override
        public void setY(float y) {
            super.setY(y);
            icon.setY(iconOffsetY + y);
            qtyLabel.setY(20 * getScaleX() + y);
        }
        
        /**
         * Applies the actor's alpha times the parent's alpha; actor rotation is not applied.
         */
        @Override
        public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
            icon.draw(batch, parentAlpha * getColor().a);
            qtyLabel.draw(batch, parentAlpha * getColor().a);
        }
    }
    
    /**
     * Starts at the sprite's size; each setter below is applied to both the actor and the sprite
     * so they stay matched.
     */
    public static class SpriteActor extends Actor {
        
        protected Sprite sprite;
        
        public SpriteActor(Sprite sprite) {
            this.sprite = sprite;
            setSize(sprite.getWidth(), sprite.getHeight());
        }
        
        public void setTexture(Texture texture) {
            sprite.setTexture(texture);
        }
        
        /**
         * The sprite scales about the same point as the actor.
         */
        @Override
        public void setOrigin(float originX, float originY) {
            super.setOrigin(originX, originY);
            sprite.setOrigin(originX, originY);
        }
        
        /**
         * The sprite is placed at the actor's bottom-left after alignment, unlike ItemIcon.
         */
        @Override
        public void setPosition(float x, float y, int align) {
            super.setPosition(x, y, align);
            sprite.setPosition(getX(), getY());
        }
        
        @Override
        public void setPosition(float x, float y) {
            super.setPosition(x, y);
            sprite.setPosition(x, y);
        }
        
        @Override
        public void setX(float x) {
            super.setX(x);
            sprite.setX(x);
        }
        
        @Override
        public void setY(float y) {
            super.setY(y);
            sprite.setY(y);
        }
        
        @Override
        public void setColor(com.badlogic.gdx.graphics.Color color) {
            super.setColor(color);
            sprite.setColor(color);
        }
        
        @Override
        public void setColor(float r, float g, float b, float a) {
            super.setColor(r, g, b, a);
            sprite.setColor(r, g, b, a);
        }
        
        @Override
        public void setSize(float width, float height) {
            super.setSize(width, height);
            sprite.setSize(width, height);
        }
        
        @Override
        public void setScale(float scale) {
            super.setScale(scale);
            sprite.setScale(scale);
        }
        
        @Override
        public void setScale(float scaleX, float scaleY) {
            super.setScale(scaleX, scaleY);
            sprite.setScale(scaleX, scaleY);
        }
        
        /**
         * Passes the actor alpha times the parent alpha to the sprite.
         */
        @Override
        public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
            sprite.draw(batch, getColor().a * parentAlpha);
        }
    }
}
