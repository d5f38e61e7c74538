/*
 * On entry, plays the harvest action, reports the pending production as one harvested item, clears
 * it, runs the get-item action and stops the animal.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimal;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;

class RaHarvest implements State<RanchAnimal> {
    @Override
    public void enter(RanchAnimal entity) {
        entity.onHarvestAction();
        // Requires a non-null production, because its ids are read here before the next line
        // clears it.
        GameProcessUtils.harvestItemProcess(entity.getData().production.production_id,entity.getData().production.world_object_id,entity.getData().production.item_id,1);
        entity.getData().production = null;
        entity.getItemAction();

        entity.setVelocity(Vector2.Zero);
    }

    @Override
    public void exit(RanchAnimal entity) {

    }

    @Override
    public void update(RanchAnimal entity) {

    }
}
