/*
 * Stand-in for the Overlap2D runtime, which no registry serves: a small replacement written from
 * the game's calls. It hands out the layout items of project.dt and the resource retriever.
 */
package com.uwsoft.editor.renderer;

import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;

public class SceneLoader {
    private final IResourceRetriever rm;

    public SceneLoader(IResourceRetriever rm) {
        this.rm = rm;
    }

    /** The layout item stored under this name in project.dt, or null when there is none. */
    public CompositeItemVO loadVoFromLibrary(String libraryName) {
        return rm.getProjectVO().libraryItems.get(libraryName);
    }

    public IResourceRetriever getRm() {
        return rm;
    }
}
