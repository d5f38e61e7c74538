/*
 * Operations every pop-up menu provides: refresh, close, opening animation, and two flags.
 */
package com.mitetro.games.cuteanimalmvp.UI;

public interface Menu {
    void refresh();
    void closeMenu();
    void initAnimation(float originScale, float scaleTo);
    boolean getCanBeForceRemove();
    boolean getIsUseBlackScreen();
}
