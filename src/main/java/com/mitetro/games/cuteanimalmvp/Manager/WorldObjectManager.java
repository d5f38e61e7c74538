/*
 * Creates game objects by reflection from world object type ids such as "storage-a" or
 * "productionbuilding-01", and also holds a reference to the current World. The lazily created
 * singleton's constructor resolves each GameObject subclass with Class.forName and then fills
 * classMap from id to class. createWorldObject looks an id up and builds a new instance with the
 * no-argument constructor, so every mapped class needs one it can reach. Unknown ids and any
 * failure during instantiation both give null; the exception, if any, is only printed.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.FarmSlot;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.BBQ;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Bakery;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Barn;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.ChickenHouseB;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.CowHouse;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Dairy;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Feedmill;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Kegs;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.NewChickenB;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.NewCow;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.NewPig;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.NewRanchA;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.PigHouse;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Popcorn;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Silo;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Sugarmill;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.TreeABig;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.TreeASmall;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.TreeBBig;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.TreeBSmall;
import com.mitetro.games.cuteanimalmvp.World.World;

import java.util.HashMap;
import java.util.Map;

public class WorldObjectManager {

    /**
     * Returns the world given to setCurWorld, or null if none has been set on this instance.
     */
    public World getCurWorld() {
        return curWorld;
    }

    private static WorldObjectManager instance = null;

    World curWorld;

    /**
     * These class fields are used only to fill classMap in the constructor.
     */
    Class<Barn> barnClass;
    Class<Silo> siloClass;
    Class<FarmSlot> farmSlotClass;

    Class<Bakery> bakeryClass;
    Class<Feedmill> feedmillClass;
    Class<Dairy> dairyClass;
    Class<Sugarmill> sugarmillClass;
    Class<Popcorn> popcornClass;
    Class<BBQ> bbqClass;

    Class<ChickenHouseB> chickenHouseBClass;
    Class<CowHouse> cowHouseClass;
    Class<PigHouse> pigHouseClass;

    Class<NewRanchA> newRanchAClass;
    Class<NewChickenB> newChickenBClass;
    Class<NewCow> newCowClass;
    Class<NewPig> newPigClass;

    Class<TreeABig> treeABigClass;
    Class<TreeASmall> treeASmallClass;
    Class<TreeBBig> treeBBigClass;
    Class<TreeBSmall> treeBSmallClass;

    Class<Kegs> kegsClass;

    // world object type id -> class to instantiate
    private Map<String,Class<? extends GameObject>> classMap;

    public static WorldObjectManager getInstance() {
        if(instance == null) {
            instance = new WorldObjectManager();
        }

        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * If a class failed to resolve in the constructor, its key is still present but maps to null,
     * so the call below throws, is caught, and the method returns null.
     */
    public GameObject createWorldObject(String id) {
        try {
            if(classMap.containsKey(id)) {
                // Each call returns a new object; Class.newInstance rethrows anything the
                // constructor throws, and the catch below handles all of it.
                return classMap.get(id).newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passing true to forName runs each class's static initializers now, while the singleton is
     * being built.
     */
    private WorldObjectManager() {
        try {
            // The cast is unchecked; forName returns Class<?> and the name string alone decides
            // which class is loaded.
            barnClass = (Class<Barn>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.Barn", true, Barn.class.getClassLoader());
            siloClass = (Class<Silo>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.Silo", true, Silo.class.getClassLoader());
            farmSlotClass = (Class<FarmSlot>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T2.FarmSlot", true, FarmSlot.class.getClassLoader());

            bakeryClass = (Class<Bakery>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.Bakery", true, Bakery.class.getClassLoader());
            feedmillClass = (Class<Feedmill>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.Feedmill", true, Feedmill.class.getClassLoader());
            dairyClass = (Class<Dairy>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.Dairy", true, Dairy.class.getClassLoader());
            sugarmillClass = (Class<Sugarmill>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.Sugarmill", true, Sugarmill.class.getClassLoader());
            popcornClass = (Class<Popcorn>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.Popcorn", true, Popcorn.class.getClassLoader());
            bbqClass = (Class<BBQ>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.BBQ", true, Popcorn.class.getClassLoader());

            chickenHouseBClass = (Class<ChickenHouseB>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.ChickenHouseB", true, ChickenHouseB.class.getClassLoader());
            cowHouseClass = (Class<CowHouse>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.CowHouse", true, CowHouse.class.getClassLoader());
            pigHouseClass = (Class<PigHouse>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.PigHouse", true, PigHouse.class.getClassLoader());

            newRanchAClass = (Class<NewRanchA>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.NewRanchA", true, NewRanchA.class.getClassLoader());
            newChickenBClass = (Class<NewChickenB>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.NewChickenB", true, NewChickenB.class.getClassLoader());
            newCowClass = (Class<NewCow>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.NewCow", true, NewCow.class.getClassLoader());
            newPigClass = (Class<NewPig>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.NewPig", true, NewPig.class.getClassLoader());

            treeABigClass = (Class<TreeABig>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.TreeABig", true, TreeABig.class.getClassLoader());
            treeASmallClass = (Class<TreeASmall>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.TreeASmall", true, TreeASmall.class.getClassLoader());
            treeBBigClass = (Class<TreeBBig>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.TreeBBig", true, TreeBBig.class.getClassLoader());
            treeBSmallClass = (Class<TreeBSmall>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.TreeBSmall", true, TreeBSmall.class.getClassLoader());

            kegsClass = (Class<Kegs>) Class.forName("com.mitetro.games.cuteanimalmvp.GameObject.T3.Kegs", true, Kegs.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Keys follow a category-suffix pattern; putting the same key twice would silently keep
        // only the later class.
        classMap = new HashMap<String, Class<? extends GameObject>>();
        classMap.put("storage-a", barnClass);
        classMap.put("storage-b", siloClass);
        classMap.put("productionbuilding-farm", farmSlotClass);

        // The numbered production building ids each map to a different class, so adding an id
        // needs both a class field lookup above and a put here.
        classMap.put("productionbuilding-01", bakeryClass);
        classMap.put("productionbuilding-02", feedmillClass);
        classMap.put("productionbuilding-03", dairyClass);
        classMap.put("productionbuilding-04", sugarmillClass);
        classMap.put("productionbuilding-05", popcornClass);
        classMap.put("productionbuilding-06", bbqClass);

        classMap.put("productionbuilding-101", chickenHouseBClass);
        classMap.put("productionbuilding-102", cowHouseClass);
        classMap.put("productionbuilding-103", pigHouseClass);

        // Ranch, producer, obstacle and decoration ids use the same mechanism as buildings;
        // createWorldObject treats every key the same way.
        classMap.put("ranchbuilding-101", newRanchAClass);

        classMap.put("productproducer-01", newChickenBClass);
        classMap.put("productproducer-02", newCowClass);
        classMap.put("productproducer-03", newPigClass);

        classMap.put("obstacle-treeAbig", treeABigClass);
        classMap.put("obstacle-treeAsmall", treeASmallClass);
        classMap.put("obstacle-treeBbig", treeBBigClass);
        classMap.put("obstacle-treeBsmall", treeBSmallClass);

        classMap.put("decoration-001", kegsClass);
    }

    /**
     * Replaces any earlier world reference; no other method in this class reads it except
     * getCurWorld.
     */
    public void setCurWorld(World curWorld) {
        this.curWorld = curWorld;
    }
}
