/* Stand-in for the Overlap2D runtime (see SceneLoader): a text item. */
package com.uwsoft.editor.renderer.data;

import com.badlogic.gdx.utils.Align;

public class LabelVO extends ItemVO {
    public String text = "";
    public String style = "";
    /** line height in pixels */
    public int size = 36;
    public int align = Align.center;
    public boolean wrap;
}
