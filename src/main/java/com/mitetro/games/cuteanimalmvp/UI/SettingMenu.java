/*
 * Builds the settings panel from the "SettingMenu" library composite, laid out in a table and
 * scaled to the device, with six buttons: close, change name, advanced settings, music, sound
 * effects and language. Each button's touch handling goes through a GameButton wrapper. The
 * primary pointer presses the button, a drag updates it, and the release runs the button's action
 * only when it lands inside. refresh resets every button, brings the music and sound toggles in
 * line with AudioManager, and writes localized text. The two toggle methods keep the on/off icons,
 * the stored preferences and AudioManager in step. The flag icon is set from the current language
 * key.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.ClientFileManager;
import com.mitetro.games.cuteanimalmvp.Manager.LabelManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

/**
 * Inherits {@link TableMenu}.
 * The menu layout is done with a table.
 */
public class SettingMenu extends TableMenu {
    private static final String name = "SettingMenu";

    /**
     * Whole panel loaded from the scene library; every button actor below is found inside it by
     * item name.
     */
    private CompositeActor rootActor;

    private CompositeActor closeBtnActor;
    /**
     * Each CompositeActor from the layout is paired with a GameButton that handles its press, drag
     * and release.
     */
    private GameButton closeBtn;

    private CompositeActor changeNameBtnActor;
    private GameButton changeNameBtn;

    private CompositeActor advSettingBtnActor;
    private GameButton advSettingBtn;

    private CompositeActor musicBtnActor;
    private GameButton musicBtn;

    private CompositeActor soundEffectBtnActor;
    private GameButton soundEffectBtn;

    private CompositeActor languageBtnActor;
    private GameButton languageBtn;

    public static void tryOpen() {
        SettingMenu menu = UserInterfaceStage.getInstance().getSettingMenu();
        // If the menu is already on the stage, it is closed first, so this call reopens it from a
        // fresh state instead of adding it a second time.
        if (UserInterfaceStage.getInstance().isMenuExist(SettingMenu.name)) {
            menu.closeMenu();
        }
        menu.refresh();
        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(menu);

        // The animation gets half the current scale and the current scale; with a scale of 1.0
        // those are 0.5 and 1.0.
        menu.initAnimation(menu.getScaleX() * 0.5f, menu.getScaleX());
    }

    public SettingMenu(SceneLoader sl) {
        super(sl);

        setName(name);

        // The item name must match a composite in the scene library, because every getItem lookup
        // below depends on its children.
        CompositeItemVO settingMenuCV = sl.loadVoFromLibrary("SettingMenu");
        rootActor = new CompositeActor(settingMenuCV, sl.getRm());
        // Centring the origin makes the following setScale shrink or grow the panel about its
        // middle.
        rootActor.setOriginX(rootActor.getWidth() / 2f);
        rootActor.setOriginY(rootActor.getHeight() / 2f);

        float scaleVal = TableMenu.getMenuFitScale(rootActor, GlobalVariable.deviceType);
        rootActor.setScale(scaleVal);

        // grow lets the table cell fill the table's space, with the scaled panel inside it.
        add(rootActor).grow();

        // close btn
        closeBtnActor = (CompositeActor) rootActor.getItem("close_btn");
        closeBtn = new GameButton(closeBtnActor);

        // change name btn
        changeNameBtnActor = (CompositeActor) rootActor.getItem("change_name_btn");
        changeNameBtn = new GameButton(changeNameBtnActor);

        // adv setting btn
        advSettingBtnActor = (CompositeActor) rootActor.getItem("adv_setting_btn");
        advSettingBtn = new GameButton(advSettingBtnActor);

        // music btn
        musicBtnActor = (CompositeActor) rootActor.getItem("bgm_btn");
        musicBtn = new GameButton(musicBtnActor);

        // sound effect btn
        soundEffectBtnActor = (CompositeActor) rootActor.getItem("se_btn");
        soundEffectBtn = new GameButton(soundEffectBtnActor);

        // country flag btn
        languageBtnActor = (CompositeActor) rootActor.getItem("flag_btn");
        languageBtn = new GameButton(languageBtnActor);

        // The table is placed at the centre of the graphic area, the same point the panel was
        // scaled around.
        this.setPosition(GlobalVariable.graphicWidth / 2, GlobalVariable.graphicHeight / 2);

        // Called only here in this class; refresh does not update the flag, so it shows the
        // language in effect when the menu was built.
        this.updateFlagBtn();

        this.addTouchEvent();
    }

    // UI interactive area.
    public void addTouchEvent() {
        // This listener only defers to DragListener, which can claim presses on the panel body so
        // the panel handles them.
        rootActor.addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        closeBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Only the primary touch (pointer 0) drives a button; a second finger gets false,
                // so it receives no drag or release for this button. The other five listeners
                // follow the same pattern.
                if (pointer > 0)
                    return false;
                closeBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                // Passes the current point to the button so it can follow whether the finger is
                // still over it.
                closeBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // The button is restored on every release, even one that triggers nothing.
                closeBtn.pressUpAction();
                // The coordinates are in the button root's local space; the action runs only when
                // isTouchInside accepts them, so a release away from the button does nothing.
                if (closeBtn.isTouchInside(x, y)) {
                    SettingMenu.this.closeMenu();
                }
            }
        });

        changeNameBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0)
                    return false;
                changeNameBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                changeNameBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                changeNameBtn.pressUpAction();
                if (changeNameBtn.isTouchInside(x, y)) {
                    FarmNameMenu.tryOpen();
                }
            }
        });

        advSettingBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0)
                    return false;
                advSettingBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                advSettingBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                advSettingBtn.pressUpAction();
                if (advSettingBtn.isTouchInside(x, y)) {
                    AdvanceSettingMenu.tryOpen();
                }
            }
        });

        musicBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0)
                    return false;
                musicBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                musicBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                musicBtn.pressUpAction();
                if (musicBtn.isTouchInside(x, y)) {
                    // Flips the flag AudioManager holds now; with music on, this passes false,
                    // which shows the off icon and saves false.
                    turnOnOffMusic(!AudioManager.getInstance().isMusicOnOff());
                }
            }
        });

        soundEffectBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0)
                    return false;
                soundEffectBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                soundEffectBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                soundEffectBtn.pressUpAction();
                if (soundEffectBtn.isTouchInside(x, y)) {
                    // Same flip for sound effects, read from AudioManager's sound flag.
                    turnOnOffSound(!AudioManager.getInstance().isSoundOnOff());
                }
            }
        });

        languageBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0)
                    return false;
                languageBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                languageBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                languageBtn.pressUpAction();
                if (languageBtn.isTouchInside(x, y)) {
                    LanguageMenu.tryOpen();
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Clears any press state left from the last time the menu was shown.
        closeBtn.reset();
        changeNameBtn.reset();
        advSettingBtn.reset();
        musicBtn.reset();
        soundEffectBtn.reset();
        languageBtn.reset();

        // Passing the current values back in redraws the toggle icons to match AudioManager. It
        // also writes the preferences again and, when music is on, asks for the world's default
        // track each time the menu opens.
        turnOnOffMusic(AudioManager.getInstance().isMusicOnOff());
        turnOnOffSound(AudioManager.getInstance().isSoundOnOff());

        ((Label)((CompositeActor)rootActor.getItem("title_wood")).getItem("title_text")).setText(LanguageManager.getInstance().getStringByKey("ui.settingMenu.mainPanel.title"));

        // The label's own width is the limit passed in for fitting the localized text onto one
        // row; the advanced settings button below does the same.
        Label actorText = (Label)(changeNameBtnActor.getItem("btn_text"));
        LabelManager.getInstance().fitTextToSingleRow(actorText, actorText.getWidth(), LanguageManager.getInstance().getStringByKey("ui.settingMenu.mainPanel.changeName"));

        actorText = (Label)(advSettingBtnActor.getItem("btn_text"));
        LabelManager.getInstance().fitTextToSingleRow(actorText, actorText.getWidth(), LanguageManager.getInstance().getStringByKey("ui.settingMenu.mainPanel.advSetting"));
    }

    /**
     * Sets the music toggle in three places in turn: the visible icon, the saved preference
     * (flushed at once so it is written to storage), and AudioManager's flag.
     */
    public void turnOnOffMusic(boolean isMusicOn) {
        if (isMusicOn) {
            musicBtnActor.getItem("bgm_btn_on").setVisible(true);
            musicBtnActor.getItem("bgm_btn_off").setVisible(false);
        } else {
            musicBtnActor.getItem("bgm_btn_on").setVisible(false);
            musicBtnActor.getItem("bgm_btn_off").setVisible(true);
        }

        ClientFileManager.getInstance().getGameSettingPreferences().putBoolean(ClientFileManager.PreferenceKey.MUSIC_ON_OFF.getKey(), isMusicOn).flush();
        AudioManager.getInstance().setMusicOnOff(isMusicOn);

        // Only turning music on starts playback. Playback uses the current world's default track
        // and passes true as the second argument; turning music off does not stop playback here.
        if(isMusicOn){
            AudioManager.getInstance().playMusic(WorldObjectManager.getInstance().getCurWorld().getDefaultBgmKey(), true);
        }
    }

    /**
     * Sound counterpart of turnOnOffMusic: icon, flushed preference, then AudioManager's flag,
     * with no playback call.
     */
    public void turnOnOffSound(boolean isSoundOn) {
        if (isSoundOn) {
            soundEffectBtnActor.getItem("se_btn_on").setVisible(true);
            soundEffectBtnActor.getItem("se_btn_off").setVisible(false);
        } else {
            soundEffectBtnActor.getItem("se_btn_on").setVisible(false);
            soundEffectBtnActor.getItem("se_btn_off").setVisible(true);
        }

        ClientFileManager.getInstance().getGameSettingPreferences().putBoolean(ClientFileManager.PreferenceKey.SOUND_ON_OFF.getKey(), isSoundOn).flush();
        AudioManager.getInstance().setSoundOnOff(isSoundOn);
    }

    public void updateFlagBtn() {
        // The region name is the language key with "_icon" added; a key of "en" would look up
        // "en_icon" in the flag atlas.
        String key = GlobalVariable.languageKey + "_icon";

        Sprite btnRegion;
        // The atlas must already be loaded in the asset manager and hold a region with that name
        // for the sprite to be built.
        btnRegion = new Sprite(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("flag/flag.atlas", TextureAtlas.class).createSprite(key));

        ((com.badlogic.gdx.scenes.scene2d.ui.Image)languageBtnActor.getItem("flag_icon")).setDrawable(new SpriteDrawable(btnRegion));
    }

}
