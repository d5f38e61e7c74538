package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.g_2;
import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.h.a.b.c_2;
import com.badlogic.gdx.h.a.b_2;
import com.badlogic.gdx.h.a.i;
import com.mitetro.games.cuteanimalmvp.FarmGame;

import java.util.ArrayList;

/**
 * Pool of reusable ItemIcon actors, starting with 50. An icon counts as free when it has no parent
 * and no actions. The pool grows by one only when a full pass finds no free icon.
 */
public class ItemIconManager {
    
    private static ItemIconManager instance = null;
    
    private ArrayList<ItemIcon> iconList;
    private int curIndex;
    private final int initListSize = 50;
    
    public static ItemIconManager getInstance() {
        if(instance == null) {
            instance = new ItemIconManager();
        }
        return instance;
    }
    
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
            ItemIcon icon = new ItemIcon("", 0);
            icon.setTouchable(i.disabled);
            iconList.add(icon);
        }
    }
    
    // If this is called, it means iconList size is actually increased by 1.
    private void createNewIcon() {
        ItemIcon icon = new ItemIcon("", 0);
        icon.setTouchable(i.disabled);
        iconList.add(icon);
    }
    
    private boolean isItemIconAvaliable(b_2 target) {
        if(target.getParent() == null && !target.hasActions())
            return true;
        
        return false;
    }
    
    public b_2 getItemIcon(String assetRootPath, int timeType) {
        return getItemIcon(0, assetRootPath, timeType);
    }
    
    /**
     * recur counts icons checked during this call. When it reaches the pool size, every icon was
     * busy, so one is appended and curIndex is pointed at it. Example: all 50 busy → 50 checks, a
     * 51st icon is returned, and curIndex wraps to 0. The recursion depth can reach the pool size
     * plus one.
     */
    private b_2 getItemIcon(int recur, String assetRootPath, int timeType) {
        
        if(recur == iconList.size()) {
            createNewIcon();
            curIndex = iconList.size() - 1;
        }
        b_2 icon = iconList.get(curIndex);
        boolean isAvailable = isItemIconAvaliable(icon);
        
        // Advances before returning so the next search starts after this icon, round-robin.
        curIndex++;
        if(curIndex >= iconList.size()) {
            curIndex = 0;
        }
        
        if(isAvailable) {
            ((ItemIcon) icon).setByData(assetRootPath, timeType);
            // Color and scale are reset because a pooled icon keeps values from its last use.
            // Position is left to the caller.
            icon.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            icon.setScale(1.0f);
        } else {
            icon = getItemIcon(recur + 1, assetRootPath, timeType);
        }
        
        return icon;
    }
    
    private static class ItemIcon extends b_2 {
        
        private o icon;
        private c_2 qtyLabel;
        
        private int quantity;
        private float iconOffsetX;
        private float iconOffsetY;
        
        public ItemIcon(String assetRootPath, int timeType) {
            // An empty path loads "product/empty.png" so the constructor always has a texture.
            if(assetRootPath.equals("")) {
                assetRootPath = "empty";
            }
            quantity = timeType;
            
            icon = new o(((FarmGame) g_2.a.getApplicationListener()).getAssetManager().a("product/" + assetRootPath + ".png", m.class));
            iconOffsetX = icon.e() * 0.5f;
            iconOffsetY = -icon.f() * 0.5f;
            
            qtyLabel = LabelManager.getInstance().createLabel(36, com.badlogic.gdx.graphics.b_2.c, LabelManager.CustomLabelStyle.increase_outdrop_36);
        }
        
        public void setByData(String assetRootPath, int quantity) {
            icon.a(((FarmGame) g_2.a.getApplicationListener()).getAssetManager().a("product/" + assetRootPath + ".png", m.class));
            iconOffsetX = -icon.e() * 0.5f;
            iconOffsetY = -icon.f() * 0.5f;
            
            // Negative quantities keep their own minus sign and the rest get "+": 5 → "+5", 0 →
            // "+0", -3 → "-3".
            if(quantity < 0) {
                qtyLabel.a(Integer.toString(quantity));
            } else {
                qtyLabel.a("+" + Integer.toString(quantity));
            }
        }
        
        public int getQuantity() {
            return quantity;
        }
        
        @Override
        public void setScale(float scaleXY) {
            super.setScale(scaleXY);
            icon.g(scaleXY);
            qtyLabel.a(scaleXY);
        }
        
        @Override
        public void setScale(float scaleX, float scaleY) {
            super.setScale(scaleX, scaleY);
            icon.e(scaleX, scaleY);
            qtyLabel.a(scaleX);
        }
        
        @Override
        public void setPosition(float x, float y, int alignment) {
            super.setPosition(x, y, alignment);
            setPosition(x, y);
        }
        
        @Override
        public void setPosition(float x, float y) {
            super.setPosition(x, y);
            icon.b(iconOffsetX + x, iconOffsetY + y);
            // The label offset is scaled by getScaleX() when the position is set, so the scale
            // must be set before the position. Both the X and Y offsets use scaleX.
            qtyLabel.setPosition(60 * getScaleX() + x, 20 * getScaleX() + y);
        }
        
        @Override
        public void setX(float x) {
            super.setX(x);
            icon.a(iconOffsetX + x);
            qtyLabel.setX(60 * getScaleX() + x);
        }
        
        @Override
        public void setY(float y) {
            super.setY(y);
            icon.b(iconOffsetY + y);
            qtyLabel.setY(20 * getScaleX() + y);
        }
        
        @Override
        public void draw(com.badlogic.gdx.graphics.g2d.b_2 batch, float parentAlpha) {
            // Draws only the sprite and the label, each with parentAlpha multiplied by the color's
            // L.
            icon.a(batch, parentAlpha * getColor().L);
            qtyLabel.draw(batch, parentAlpha * getColor().L);
        }
    }
    
    /**
     * Forwards each overridden Actor setter to the wrapped sprite so both stay in step. Setters
     * that are not overridden here change only the actor.
     */
    public static class SpriteActor extends b_2 {
        
        protected o sprite;
        
        public SpriteActor(o sprite) {
            this.sprite = sprite;
            setSize(sprite.e(), sprite.f());
        }
        
        public void setTexture(m texture) {
            sprite.a(texture);
        }
        
        @Override
        public void setOrigin(float originX, float originY) {
            super.setOrigin(originX, originY);
            sprite.d(originX, originY);
        }
        
        @Override
        public void setPosition(float x, float y, int align) {
            super.setPosition(x, y, align);
            sprite.b(x, y);
        }
        
        @Override
        public void setPosition(float x, float y) {
            super.setPosition(x, y);
            sprite.b(x, y);
        }
        
        @Override
        public void setX(float x) {
            super.setX(x);
            sprite.a(x);
        }
        
        @Override
        public void setY(float y) {
            super.setY(y);
            sprite.b(y);
        }
        
        @Override
        public void setColor(com.badlogic.gdx.graphics.b_2 color) {
            super.setColor(color);
            sprite.a(color);
        }
        
        @Override
        public void setColor(float r, float g, float b, float a) {
            super.setColor(r, g, b, a);
            sprite.b(r, g, b, a);
        }
        
        @Override
        public void setSize(float width, float height) {
            super.setSize(width, height);
            sprite.a(width, height);
        }
        
        @Override
        public void setScale(float scale) {
            super.setScale(scale);
            sprite.g(scale);
        }
        
        @Override
        public void setScale(float scaleX, float scaleY) {
            super.setScale(scaleX, scaleY);
            sprite.e(scaleX, scaleY);
        }
        
        @Override
        public void draw(com.badlogic.gdx.graphics.g2d.b_2 batch, float parentAlpha) {
            sprite.a(batch, getColor().L * parentAlpha);
        }
    }
}
