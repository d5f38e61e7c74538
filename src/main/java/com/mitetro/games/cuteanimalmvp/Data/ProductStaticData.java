/*
 * Item static data with a factory building id and an ingredient list that starts empty.
 */
package com.mitetro.games.cuteanimalmvp.Data;

import java.util.ArrayList;
import java.util.List;

public class ProductStaticData extends ItemStaticData {
    public String factory_building_model_id;
    public List<Ingredient> ingredients = new ArrayList<>();
}
