/*
 * Keeps one lazily created NPC world stage built on OtherWorldStage. clearInstance disposes the
 * map renderer if there is one, then the stage, and resets the reference so the next getInstance
 * builds a new one.
 */
package com.mitetro.games.cuteanimalmvp.GameScene;

public class NPCWorldStage extends OtherWorldStage {
    private static NPCWorldStage instance = null;

    public static NPCWorldStage getInstance() {
        if (instance == null) {
            instance = new NPCWorldStage();
        }
        return instance;
    }

    public static void clearInstance() {
        if (instance != null) {
            if(instance.mapRenderer != null) {
                instance.mapRenderer.dispose();
            }
            instance.dispose();
        }
        instance = null;
    }

    public static boolean isCreatedInstance() {
        return instance != null;
    }

    protected NPCWorldStage() {

    }
}
