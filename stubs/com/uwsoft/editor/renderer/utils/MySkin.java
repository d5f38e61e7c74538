/* Stand-in for the Overlap2D runtime (see SceneLoader): the skin type that getSkin() names. */
package com.uwsoft.editor.renderer.utils;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class MySkin extends Skin {
}
