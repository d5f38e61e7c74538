/*
 * Adds no fields to ProductStaticData, so only its type sets it apart.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class RawProductStaticData extends ProductStaticData {
}
