/* Stand-in for the Overlap2D runtime (see SceneLoader): an item's "key:value;key:value" settings. */
package com.uwsoft.editor.renderer.utils;

import java.util.HashMap;

public class CustomVariables {
    private final HashMap<String, String> variables = new HashMap<String, String>();

    public CustomVariables(String text) {
        if (text == null) return;
        for (String pair : text.split(";")) {
            int colon = pair.indexOf(':');
            if (colon > 0) variables.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
        }
    }

    /** null when the item has no such variable */
    public String getStringVariable(String key) {
        return variables.get(key);
    }
}
