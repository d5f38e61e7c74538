/*
 * Builds scene2d Labels from the two bitmap fonts in the game's AssetManager, and resizes existing
 * ones. Each font has a base size of 36, and a requested size is reached by font scaling: scale =
 * requested size / base size. The fit methods shrink the scale so text fits within a height, or on
 * one row within a width. The instance holds no state, so clearInstance only forces a new object.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mitetro.games.cuteanimalmvp.FarmGame;

public class LabelManager {
    
    private static LabelManager instance;
    
    /**
     * assetKey is the AssetManager key of the BitmapFont; fontSize is the base size that scales
     * are worked out from.
     */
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
     * Always uses the increase_normal_36 font. The value passed to setFontScale() is fontSize
     * divided by 36, e.g. 24 → 0.667. Each call builds a new style object.
     */
    public Label createLabel(int fontSize, Color color) {
        AssetManager assetManager = ((FarmGame) Gdx.app.getApplicationListener()).getAssetManager();
        String key = CustomLabelStyle.increase_normal_36.assetKey;
        Label.LabelStyle style = new Label.LabelStyle(assetManager.get(key, com.badlogic.gdx.graphics.g2d.BitmapFont.class), color);
        Label label = new Label("", style);
        label.setFontScale(fontSize * 1.0f / CustomLabelStyle.increase_normal_36.fontSize);
        return label;
    }
    
    /**
     * Example: fontSize 18 with increase_outdrop_36 gives a font scale of 0.5.
     */
    public Label createLabel(int fontSize, Color color, CustomLabelStyle defaultStyle) {
        AssetManager assetManager = ((FarmGame) Gdx.app.getApplicationListener()).getAssetManager();
        String key = defaultStyle.assetKey;
        Label.LabelStyle style = new Label.LabelStyle(assetManager.get(key, com.badlogic.gdx.graphics.g2d.BitmapFont.class), color);
        Label label = new Label("", style);
        label.setFontScale(fontSize * 1.0f / defaultStyle.fontSize);
        return label;
    }

    /**
     * Changes the label's own style object in place; labels from createLabel each have their own
     * style, but a style shared with other labels would change their font too. Color is set as the
     * actor tint, not in the style.
     */
    public Label adjustLabelStyle(Label label, int fontSize, Color color,
                                       CustomLabelStyle defaultStyle) {
        AssetManager assetManager = ((FarmGame) Gdx.app.getApplicationListener()).getAssetManager();
        Label.LabelStyle style = label.getStyle();
        style.font = assetManager.get(defaultStyle.assetKey, com.badlogic.gdx.graphics.g2d.BitmapFont.class);
        label.setStyle(style);
        label.setColor(color);
        label.setFontScale(fontSize * 1.0f / defaultStyle.fontSize);
        return label;
    }
    
    /**
     * Only ever shrinks. The new value is set only when the preferred height exceeds maxHeight,
     * and maxHeight ≤ 0 disables fitting. Example: getFontScaleY() 1.0, prefHeight 120,
     * maxHeight 80 → setFontScale(0.667).
     */
    public void fitTextToContainer(Label label, float maxHeight, String text) {
        // With wrapping on, the preferred height depends on the label's width, so set the width
        // before calling.
        label.setWrap(true);
        label.setText(text);
        // Starts from the current scale without resetting it, so repeated calls only shrink
        // further.
        float originalScaleY = label.getFontScaleY();
        float prefHeight = label.getPrefHeight();
        if(prefHeight > maxHeight && maxHeight > 0) {
            label.setFontScale(originalScaleY * (maxHeight / prefHeight));
        }
    }
    
    /**
     * setFontScale(1.0f) runs before measuring. The new value is set only when the measured width
     * exceeds maxWidth. Example: getPrefWidth 300, getFontScaleY() 1.0, maxWidth 200 →
     * setFontScale(0.667).
     */
    public void fitTextToSingleRow(Label label, float maxWidth, String text) {
        label.setWrap(false);
        // Resetting to 1 makes each call measure the text at full size instead of at a scale left
        // by an earlier call.
        label.setFontScale(1.0f);
        label.setText(text);
        
        if(label.getPrefWidth() * label.getFontScaleY() > maxWidth) {
            label.setFontScale(label.getFontScaleY() * (maxWidth / label.getPrefWidth()));
        }
    }

    /**
     * A shared, changeable instance: changing its fields changes the color everywhere it is used.
     */
    public static Color color_471817 = new Color(0.277f, 0.093f, 0.074f, 1.0f);
}
