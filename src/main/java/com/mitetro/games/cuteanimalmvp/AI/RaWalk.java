/*
 * Walks a ranch animal on the staggered tile map. Each frame it keeps or randomizes its heading
 * and checks the tile under its leading edge. If that tile is off the map or blocked, it turns
 * toward the nearest of four grid points from the owner. It faces the sprite along the move, and
 * when the timer expires the walk may end in Idle.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimal;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;

import java.util.Random;

class RaWalk implements State<RanchAnimal> {
    @Override
    public void enter(RanchAnimal entity) {
        entity.onWalkAction();
        // Starting at the timer value forces a random heading on the first update.
        entity.setActionLifeTime(entity.getWalkActionTimer());
    }

    @Override
    public void exit(RanchAnimal entity) {
        entity.setVelocity(0,0);
        entity.setActionLifeTime(0);
    }

    @Override
    public void update(RanchAnimal entity) {
        float deltaTime = Gdx.graphics.getDeltaTime();

        entity.setActionLifeTime(entity.getActionLifeTime() + deltaTime);

        Vector2 tmpDir = new Vector2(entity.getVelocity().x,entity.getVelocity().y);

        Random rand = new Random();
        if(entity.getActionLifeTime() > entity.getWalkActionTimer()) {
            // nextInt(24) - 12 gives -12..11 on each axis before normalizing.
            int randomX = rand.nextInt(24) - 12;
            int randomY = rand.nextInt(24) - 12;
            tmpDir.x = randomX;
            tmpDir.y = randomY;
        }

        tmpDir.nor();

        Vector2 future = new Vector2(tmpDir.x * entity.getSpeed() * deltaTime, deltaTime * (tmpDir.y * entity.getSpeed()));
        // The step for this frame plus the bounding radius along the heading gives the offset to
        // the animal's leading edge.
        future.add(tmpDir.x * entity.getBoundingSphereRadius(), tmpDir.y * entity.getBoundingSphereRadius());

        Vector2 futureTileCoord = GeneralUtils.convertToTileCoord(entity.getRanchMap().getStaggeredMap().getHeight(),180.0F, 90.0F, entity.getPositionInRanch().add(future));

        // The bounds checks come first, so the cells array is indexed only with in-range
        // coordinates; negatives are rejected before the int cast truncates them.
        if(futureTileCoord.x < 0 || futureTileCoord.x >= entity.getRanchMap().getStaggeredMap().getWidth()
                || futureTileCoord.y < 0 || futureTileCoord.y >= entity.getRanchMap().getStaggeredMap().getHeight()
                || entity.getRanchMap().getStaggeredMap().getCells()[(int)futureTileCoord.x][(int)futureTileCoord.y].isBlocked) {
            //simple way:change vertical dir or horizontal dir
            Vector2 gridTop = entity.getOwner().getGridTop();
            gridTop.y -= 45;
            Vector2 gridBottom = entity.getOwner().getGridBottom();
            gridBottom.y += 45;
            Vector2 gridLeft = entity.getOwner().getGridLeft();
            gridLeft.x += 90;
            Vector2 gridRight = entity.getOwner().getGridRight();
            gridRight.x -= 90;

            float[] distances = new float[4];
            distances[0] = gridTop.dst(entity.getX(),entity.getY());
            distances[1] = gridBottom.dst(entity.getX(),entity.getY());
            distances[2] = gridLeft.dst(entity.getX(),entity.getY());
            distances[3] = gridRight.dst(entity.getX(),entity.getY());

            float min = distances[0];
            int choose = 0;
            // Keeps the smallest distance; ties keep the lower index, so top wins over bottom,
            // left and right.
            for(int i = 0; i < distances.length; i++) {
                if(distances[i] < min) {
                    min = distances[i];
                    choose = i;
                }
            }

            // Only one axis is overwritten and the vector is not renormalized, e.g. (0.6, 0.8)
            // with top nearest becomes (0.6, -1).
            if(choose == 0) tmpDir.y = -1;
            else if(choose == 1) tmpDir.y = 1;
            else if(choose == 2) tmpDir.x = 1;
            else if(choose == 3) tmpDir.x = -1;

            // Resetting the timer stops the following frames from replacing this corrected heading
            // with a random one.
            entity.setActionLifeTime(0);
        }

        entity.move(tmpDir);

        // Flips only when a spine skin is present; x == 0 keeps the previous facing.
        if(entity.getSpineSkin() != null) {
            if (tmpDir.x > 0)
                entity.setFlipX(true);
            else if (tmpDir.x < 0)
                entity.setFlipX(false);
        }

        if(entity.getActionLifeTime() > entity.getWalkActionTimer()) {
            entity.setActionLifeTime(0);
            // Values 0..20 are 21 of 100, so about 21% of expiries end the walk; otherwise the
            // heading just picked is kept.
            if(rand.nextInt(100) <= 20) {
                entity.getAI().changeState(RanchAnimalState.Idle);
            }
        }
    }
}
