/*
 * Stand-in for the Overlap2D runtime (see SceneLoader): what every layout item has. Positions
 * and sizes are in world units; CompositeActor.PIXELS_PER_WU turns them into pixels.
 */
package com.uwsoft.editor.renderer.data;

public class ItemVO {
    public String itemIdentifier = "";
    public float x, y;
    /** 0 keeps the size the item has of its own (an image's region, a label's text). */
    public float width, height;
    public float scaleX = 1, scaleY = 1;
    public float originX, originY;
    public float rotation;
    public int zIndex;
    /** r, g, b, a; null is white. */
    public float[] tint;
    /** "key:value;key:value" */
    public String customVars = "";
}
