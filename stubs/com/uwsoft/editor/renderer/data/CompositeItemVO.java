/* Stand-in for the Overlap2D runtime (see SceneLoader): an item made of other items. */
package com.uwsoft.editor.renderer.data;

public class CompositeItemVO extends ItemVO {
    public CompositeVO composite = new CompositeVO();
}
