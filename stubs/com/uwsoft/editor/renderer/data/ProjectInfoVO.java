/* Stand-in for the Overlap2D runtime (see SceneLoader): project.dt. */
package com.uwsoft.editor.renderer.data;

import java.util.ArrayList;
import java.util.HashMap;

public class ProjectInfoVO {
    public ResolutionEntryVO originalResolution = new ResolutionEntryVO();
    public ArrayList<ResolutionEntryVO> resolutions = new ArrayList<ResolutionEntryVO>();
    public ArrayList<SceneVO> scenes = new ArrayList<SceneVO>();
    public HashMap<String, CompositeItemVO> libraryItems = new HashMap<String, CompositeItemVO>();

    public ResolutionEntryVO getResolution(String name) {
        for (ResolutionEntryVO resolution : resolutions) {
            if (resolution.name.equals(name)) return resolution;
        }
        return null;
    }
}
