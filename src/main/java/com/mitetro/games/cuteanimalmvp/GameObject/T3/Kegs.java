/*
 * Decorative kegs sprite, 153 by 118 on one grid cell, which can be touched, moved and flipped.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.mitetro.games.cuteanimalmvp.Data.DecorationData;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Decoration;

public class Kegs extends Decoration {
    public Kegs() {
        super(153f, 118f);
        
        worldObjectModelID = "decoration-001";
        data = new DecorationData();
        createSpriteSkinFromAssetManager("decoration/image/kegs.png");
        // A bottom-centre origin makes flips and scaling pivot under the base of the kegs.
        spriteSkin.setOrigin(spriteSkin.getWidth() * 0.5f, 0f);
        setGridSize(1, 1);

        setIsTouchable(true);
        setIsMovable(true);
        setIsFlippable(true);
    }
}
