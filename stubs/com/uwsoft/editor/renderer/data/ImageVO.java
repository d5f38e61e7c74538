/* Stand-in for the Overlap2D runtime (see SceneLoader): an image item, a region of the pack. */
package com.uwsoft.editor.renderer.data;

public class ImageVO extends ItemVO {
    public String imageName;
}
