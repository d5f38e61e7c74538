/*
 * On enter, harvests the animal's current production as one item, clears that production and stops
 * the animal, leaving it touchable.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.Data.ProducerData;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;

class NraHarvest implements State<NewRanchAnimal> {
    @Override
    public void enter(NewRanchAnimal entity) {
        entity.setIsTouchable(true);
        entity.onHarvestAction();

        ProducerData info = entity.getData();
        // Requires getData().production to be non-null; it is set to null right after, so each
        // production is reported once.
        GameProcessUtils.harvestItemProcess(info.production.production_id, info.production.world_object_id, info.production.item_id, 1);
        entity.getData().production = null;
        entity.setVelocity(Vector2.Zero);
    }

    @Override
    public void update(NewRanchAnimal entity) {

    }

    @Override
    public void exit(NewRanchAnimal entity) {

    }
}
