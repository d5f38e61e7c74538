package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.b.e_2;
import com.badlogic.gdx.g_2;
import com.badlogic.gdx.graphics.b_2;
import com.badlogic.gdx.h.a.b.c_2;
import com.mitetro.games.cuteanimalmvp.FarmGame;

public class LabelManager {
    
    private static LabelManager instance;
    
    public enum CustomLabelStyle {
        increase_normal_36  ("increase_normal_36.ttf", 36),
        increase_outdrop_36 ("increase_outdrop_36.ttf", 36);
        
        public final String assetKey;
        public final int fontSize;
        private CustomLabelStyle(String assetKey, int fontSize) {
            this.assetKey = assetKey;
            this.fontSize = fontSize;
        }
    }
    
    public static LabelManager getInstance() {
        if(instance == null) {
            instance = new LabelManager();
        }
        
        return instance;
    }
    
    public static void clearInstance() {
        instance = null;
    }
    
    private LabelManager() {
        
    }
    
    /**
     * Always uses the increase_normal_36 font. The value passed to a() is fontSize divided by 36,
     * e.g. 24 → 0.667. Each call builds a new style object.
     */
    public c_2 createLabel(int fontSize, b_2 color) {
        e_2 assetManager = ((FarmGame) g_2.a.getApplicationListener()).getAssetManager();
        String key = CustomLabelStyle.increase_normal_36.assetKey;
        c_2.a_2 style = new c_2.a_2(assetManager.a(key, com.badlogic.gdx.graphics.g2d.c_2.class), color);
        c_2 label = new c_2("", style);
        label.a(fontSize * 1.0f / CustomLabelStyle.increase_normal_36.fontSize);
        return label;
    }
    
    /**
     * Same as above, with the chosen style's font and base size as the divisor.
     */
    public c_2 createLabel(int fontSize, b_2 color, CustomLabelStyle defaultStyle) {
        e_2 assetManager = ((FarmGame) g_2.a.getApplicationListener()).getAssetManager();
        String key = defaultStyle.assetKey;
        c_2.a_2 style = new c_2.a_2(assetManager.a(key, com.badlogic.gdx.graphics.g2d.c_2.class), color);
        c_2 label = new c_2("", style);
        label.a(fontSize * 1.0f / defaultStyle.fontSize);
        return label;
    }

    /**
     * Changes the label's current style object in place and returns the same label.
     */
    public c_2 adjustLabelStyle(c_2 label, int fontSize, b_2 color,
                                       CustomLabelStyle defaultStyle) {
        e_2 assetManager = ((FarmGame) g_2.a.getApplicationListener()).getAssetManager();
        c_2.a_2 style = label.b();
        style.a = assetManager.a(defaultStyle.assetKey, com.badlogic.gdx.graphics.g2d.c_2.class);
        label.a(style);
        label.setColor(color);
        label.a(fontSize * 1.0f / defaultStyle.fontSize);
        return label;
    }
    
    /**
     * Only ever shrinks. The new value is set only when the preferred height exceeds maxHeight,
     * and maxHeight ≤ 0 disables fitting. Example: d() 1.0, prefHeight 120, maxHeight 80 →
     * a(0.667).
     */
    public void fitTextToContainer(c_2 label, float maxHeight, String text) {
        label.a(true);
        label.a(text);
        float originalScaleY = label.d();
        float prefHeight = label.getPrefHeight();
        if(prefHeight > maxHeight && maxHeight > 0) {
            label.a(originalScaleY * (maxHeight / prefHeight));
        }
    }
    
    /**
     * a(1.0f) runs before measuring. The new value is set only when the measured width exceeds
     * maxWidth. Example: getPrefWidth 300, d() 1.0, maxWidth 200 → a(0.667).
     */
    public void fitTextToSingleRow(c_2 label, float maxWidth, String text) {
        label.a(false);
        label.a(1.0f);
        label.a(text);
        
        if(label.getPrefWidth() * label.d() > maxWidth) {
            label.a(label.d() * (maxWidth / label.getPrefWidth()));
        }
    }

    public static b_2 color_471817 = new b_2(0.277f, 0.093f, 0.074f, 1.0f);
}
