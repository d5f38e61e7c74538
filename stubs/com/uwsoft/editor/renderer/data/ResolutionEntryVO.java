/* Stand-in for the Overlap2D runtime (see SceneLoader): a screen resolution of the project. */
package com.uwsoft.editor.renderer.data;

public class ResolutionEntryVO {
    public String name = "orig";
    public int width, height;
    /** 0: scaled by width, else by height. */
    public int base;
}
