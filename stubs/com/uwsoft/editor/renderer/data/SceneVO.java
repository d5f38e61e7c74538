/* Stand-in for the Overlap2D runtime (see SceneLoader): a scene file, scenes/<sceneName>.dt. */
package com.uwsoft.editor.renderer.data;

public class SceneVO {
    public String sceneName = "";
    public CompositeVO composite = new CompositeVO();
}
