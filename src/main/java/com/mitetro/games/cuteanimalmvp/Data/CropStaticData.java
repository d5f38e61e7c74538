/*
 * Item static data extended with a list of ingredients that starts empty.
 */
package com.mitetro.games.cuteanimalmvp.Data;

import java.util.ArrayList;
import java.util.List;

public class CropStaticData extends ItemStaticData {
    public List<Ingredient> ingredients = new ArrayList<>();
}
