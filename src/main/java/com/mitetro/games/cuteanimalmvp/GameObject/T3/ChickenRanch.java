/*
 * A 3x3 ranch that holds up to six chickens inside a 3-by-5 virtual cell map. It uses a back
 * sprite for its body and a separate front fence sprite. initRanchMap sets up the map, clears
 * every cell, marks the fence and hidden cells with this ranch, and lists the seven cells that
 * stay free as animal start positions. addAnimal hands a new Chicken to the parent. The map sizes
 * must be set before initRanchMap runs.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Ranch;
import com.mitetro.games.cuteanimalmvp.Manager.Map.StaggeredCell;

public class ChickenRanch extends Ranch {

    public ChickenRanch() {
        super(540, 270);

        worldObjectModelID = "ranchbuilding-01";
        productList = new String[] {"feed-01", "ranch-item-chicken"};
        // Six animals at most, while seven start positions are listed below.
        ranchCapacity = 6;

        createSpriteSkinFromAssetManager("building/chicken_ranch_back.png");

        // Loaded as a Texture from the game's asset manager; frontFenceYOffset shifts it 6 units.
        fenceSkin = new Sprite(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("building/chicken_ranch_front.png", Texture.class));
        frontFenceYOffset = 6;

        setGridSize(3, 3);

        // Set map size
        virtualMapSizeWidth = 3;
        virtualMapSizeHeight = 5;
        // Must follow the two size assignments, because the map and the loops use them.
        initRanchMap();
    }

    public boolean addAnimal() {
        // Returns the parent's result for a new Chicken; a chicken is built even when the add
        // fails.
        if (super.addAnimal(new Chicken())) {
            return true;
        } else {
            return false;
        }
    }

    public void initRanchMap() {
        mapManager.initMapWithSize(virtualMapSizeWidth, virtualMapSizeHeight);

        StaggeredCell[][] cells = mapManager.getStaggeredMap().getCells();

        // Clear
        for (int j = 0; j < virtualMapSizeHeight; ++j) {
            for (int i = 0; i < virtualMapSizeWidth; ++i) {
                cells[i][j].setMapObject(null, false);
            }
        }

        // Set WorldObject
        // Make the ranch
        cells[0][0].setMapObject(this, false);
        cells[0][4].setMapObject(this, false);
        cells[2][0].setMapObject(this, false);
        cells[2][1].setMapObject(this, false);
        cells[2][3].setMapObject(this, false);
        cells[2][4].setMapObject(this, false);

        // Hiding cells
        cells[0][1].setMapObject(this, false);
        cells[1][0].setMapObject(this, false);

        // Init positions for placing animals
        maxNumOfInitPosition = 7;
        initPosition = new Vector2[maxNumOfInitPosition];

        initPosition[0] = new Vector2(0, 2);
        initPosition[1] = new Vector2(0, 3);
        initPosition[2] = new Vector2(1, 1);
        initPosition[3] = new Vector2(1, 2);
        initPosition[4] = new Vector2(1, 3);
        initPosition[5] = new Vector2(1, 4);
        initPosition[6] = new Vector2(2, 2);
    }
}
