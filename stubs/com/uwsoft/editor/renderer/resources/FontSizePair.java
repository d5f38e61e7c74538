/* Stand-in for the Overlap2D runtime (see SceneLoader): a font name with a size. */
package com.uwsoft.editor.renderer.resources;

public class FontSizePair {
    public String fontName;
    public int fontSize;

    public FontSizePair(String fontName, int fontSize) {
        this.fontName = fontName;
        this.fontSize = fontSize;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FontSizePair && ((FontSizePair) o).fontName.equals(fontName) && ((FontSizePair) o).fontSize == fontSize;
    }

    @Override
    public int hashCode() {
        return fontName.hashCode() * 31 + fontSize;
    }
}
