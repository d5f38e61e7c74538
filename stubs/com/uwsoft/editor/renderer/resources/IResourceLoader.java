/* Stand-in for the Overlap2D runtime (see SceneLoader): what loads a project's resources. */
package com.uwsoft.editor.renderer.resources;

import com.uwsoft.editor.renderer.data.ProjectInfoVO;
import com.uwsoft.editor.renderer.data.SceneVO;

public interface IResourceLoader {
    void loadAtlasPack();
    void loadParticleEffects();
    void loadSpineAnimations();
    void loadSpriteAnimations();
    void loadSpriterAnimations();
    void loadFonts();
    void loadShaders();
    SceneVO loadSceneVO(String sceneName);
    ProjectInfoVO loadProjectVO();
}
