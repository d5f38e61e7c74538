/*
 * Adds no fields to ItemStaticData, so only its type sets it apart.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class FruitStaticData extends ItemStaticData {
}
