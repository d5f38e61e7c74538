/* Stand-in for the Overlap2D runtime (see SceneLoader): the items inside a composite. */
package com.uwsoft.editor.renderer.data;

import com.uwsoft.editor.renderer.resources.FontSizePair;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class CompositeVO {
    public ArrayList<ImageVO> sImages = new ArrayList<ImageVO>();
    public ArrayList<LabelVO> sLabels = new ArrayList<LabelVO>();
    public ArrayList<CompositeItemVO> sComposites = new ArrayList<CompositeItemVO>();

    /** The fonts of every label, nested composites included. */
    public FontSizePair[] getRecursiveFontList() {
        LinkedHashSet<FontSizePair> fonts = new LinkedHashSet<FontSizePair>();
        collectFonts(fonts);
        return fonts.toArray(new FontSizePair[0]);
    }

    private void collectFonts(LinkedHashSet<FontSizePair> fonts) {
        for (LabelVO label : sLabels) fonts.add(new FontSizePair(label.style, label.size));
        for (CompositeItemVO item : sComposites) item.composite.collectFonts(fonts);
    }

    // The layouts of this format hold images, labels and composites only: no particle effects,
    // animations or shaders.
    public String[] getRecursiveParticleEffectsList() { return new String[0]; }
    public String[] getRecursiveSpineAnimationList() { return new String[0]; }
    public String[] getRecursiveSpriteAnimationList() { return new String[0]; }
    public String[] getRecursiveSpriterAnimationList() { return new String[0]; }
    public String[] getRecursiveShaderList() { return new String[0]; }
}
