/*
 * Shows a scrolling panel of on/off switches for crop, animal and building notifications and for
 * double-tap confirmation, all backed by the game-setting preferences. tryOpen closes the setting
 * menu, refreshes this menu, then adds a black screen and this menu to the UI stage and starts its
 * opening animation. refresh reads each stored flag to show the matching on or off image and
 * reloads every label from the language table. A tap on a switch reads the stored flag, flips it,
 * updates the image and writes the new value straight to storage. The close button simply closes
 * the menu.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.ClientFileManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

/**
 * This class is used for showing advance settings like notification settings
 * and double tap confirmation.
 * Usually only create once instance of this class to user interface
 * later on simply add this instance into stage whenever you want to show it.
 */
public class AdvanceSettingMenu extends TableMenu {
    /**
     * Used both as the actor name and for the isMenuExist check in tryOpen; the library item that
     * is loaded is named "AdvSettingMenu" instead.
     */
    private static final String name = "AdvanceSettingMenu";

    /**
     * The menu is a single reused instance, so if it is already on the stage it is closed first,
     * which keeps it from being added twice.
     */
    public static void tryOpen() {
        UserInterfaceStage.getInstance().getSettingMenu().closeMenu();

        AdvanceSettingMenu advanceSettingMenu = UserInterfaceStage.getInstance().getAdvanceSettingMenu();

        if(UserInterfaceStage.getInstance().isMenuExist(name)) {
            advanceSettingMenu.closeMenu();
        }

        //Always refresh data when we open it
        advanceSettingMenu.refresh();

        // The black screen is added before the menu, so it lies beneath the menu in draw order.
        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(advanceSettingMenu);

        // The animation is given half the current scale and the current scale.
        advanceSettingMenu.initAnimation(advanceSettingMenu.getScaleX()*0.5f, advanceSettingMenu.getScaleX());
    }

    private CompositeActor rootActor;

    //add actor
    private CompositeActor closeBtnActor;
    private GameButton closeBtn;

    /**
     * Holder item from the panel layout; it is only used as the parent and size of the scroll
     * pane.
     */
    private CompositeActor listPage;
    /**
     * The switch rows come from a separate library item that sits inside the scroll pane, so their
     * children are looked up through this actor, not rootActor.
     */
    private CompositeActor listActor;
    /**
     * Each switch is a pair: the composite holds the "btn_on" and "btn_off" images that show its
     * state, and the GameButton wraps it for press effects and hit tests.
     */
    private CompositeActor cropNoticeBtnActor;
    private GameButton cropNoticeBtn;
    private CompositeActor animalNoticeBtnActor;
    private GameButton animalNoticeBtn;
    private CompositeActor buildingNoticeBtnActor;
    private GameButton buildingNoticeBtn;
    private CompositeActor doubleTapNoticeBtnActor;
    private GameButton doubleTapNoticeBtn;
    private ScrollPane scrollPane;

    public AdvanceSettingMenu(SceneLoader sl) {
        super(sl);
        setName(name);

        IResourceRetriever rm = sl.getRm();

        //load vo and item
        CompositeItemVO vo = sl.loadVoFromLibrary("AdvSettingMenu");
        rootActor = new CompositeActor(vo, rm);
        // The origin is moved to the centre so the fit scale below shrinks or grows the panel
        // around its middle.
        rootActor.setOriginX(rootActor.getWidth()/2);
        rootActor.setOriginY(rootActor.getHeight()/2);
        rootActor.setScale(TableMenu.getMenuFitScale(rootActor, GlobalVariable.deviceType));

        add(rootActor).grow();

        closeBtnActor = (CompositeActor) rootActor.getItem("close_btn");
        closeBtn = new GameButton(closeBtnActor);

        listPage = (CompositeActor) rootActor.getItem("list_page");

        CompositeItemVO vo1 = sl.loadVoFromLibrary("AdvSettingMenu_List");
        listActor = new CompositeActor(vo1, rm);
        cropNoticeBtnActor = (CompositeActor) listActor.getItem("crop_notice_btn");
        cropNoticeBtn = new GameButton(cropNoticeBtnActor);
        animalNoticeBtnActor = (CompositeActor) listActor.getItem("animal_notice_btn");
        animalNoticeBtn = new GameButton(animalNoticeBtnActor);
        buildingNoticeBtnActor = (CompositeActor) listActor.getItem("building_notice_btn");
        buildingNoticeBtn = new GameButton(buildingNoticeBtnActor);
        doubleTapNoticeBtnActor = (CompositeActor) listActor.getItem("double_tap_notice_btn");
        doubleTapNoticeBtn = new GameButton(doubleTapNoticeBtnActor);

        Table table = new Table();
        // expand().top() keeps the list pinned to the top of the cell when it is shorter than the
        // visible area.
        table.add(listActor).expand().top();

        scrollPane = new ScrollPane(table);
        // The pane takes the full size of list_page and sits at that item's local origin.
        scrollPane.setBounds(0, 0, listPage.getWidth(), listPage.getHeight());
        scrollPane.setFadeScrollBars(true);
        // With touch focus kept during scrolling, a switch still receives its touchUp after a
        // drag; the isTouchInside check then decides whether the switch acts.
        scrollPane.setCancelTouchFocus(false);
        scrollPane.setPosition(0, 0);
        scrollPane.setTransform(true);
        // Only vertical scrolling is allowed.
        scrollPane.setScrollingDisabled(true, false);

        listPage.addActor(scrollPane);

        // Placed at the centre of the screen.
        setPosition(GlobalVariable.graphicWidth/2, GlobalVariable.graphicHeight/2);

        addTouchEvent();
    }

    /**
     * Every button listener follows the same pattern: only the first pointer is handled, the press
     * effect is shown on touchDown, drags go to the button, and the action runs on release only
     * when the finger is still inside the button.
     */
    public void addTouchEvent() {
        // This listener on the whole panel only passes through DragListener's own touchDown, which
        // decides whether the panel takes the touch.
        rootActor.addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        closeBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Touches from a second finger are refused so a multi-touch press cannot trigger
                // the button twice.
                if(pointer > 0) return false;

                closeBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                closeBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                // The press effect is always released, while the close itself runs only when the
                // release lands inside the button, so dragging off cancels the tap.
                closeBtn.pressUpAction();

                if(closeBtn.isTouchInside(x, y)) {
                    closeMenu();
                }
            }
        });
        cropNoticeBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0) return false;

                cropNoticeBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                cropNoticeBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                cropNoticeBtn.pressUpAction();

                // The new value is the opposite of what is stored, with true as the default; if
                // nothing was ever stored, the first tap turns crop notifications off.
                if(cropNoticeBtn.isTouchInside(x, y)) {
                    turnOnOffCropNotification(!ClientFileManager.getInstance().getGameSettingPreferences().getBoolean(ClientFileManager.PreferenceKey.CROP_NOTIFICATION.getKey(), true));
                }
            }
        });
        animalNoticeBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0) return false;

                animalNoticeBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                animalNoticeBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                animalNoticeBtn.pressUpAction();

                // Same flip for the animal switch: the stored flag, defaulting to true, is
                // negated.
                if(animalNoticeBtn.isTouchInside(x, y)) {
                    turnOnOffAnimalNotification(!ClientFileManager.getInstance().getGameSettingPreferences().getBoolean(ClientFileManager.PreferenceKey.ANIMAL_NOTIFICATION.getKey(), true));
                }
            }
        });
        buildingNoticeBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0) return false;

                buildingNoticeBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                buildingNoticeBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                buildingNoticeBtn.pressUpAction();

                // Same flip for the building switch.
                if(buildingNoticeBtn.isTouchInside(x, y)) {
                    turnOnOffBuildingNotification(!ClientFileManager.getInstance().getGameSettingPreferences().getBoolean(ClientFileManager.PreferenceKey.BUILDING_NOTIFICATION.getKey(), true));
                }
            }
        });
        doubleTapNoticeBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0) return false;

                doubleTapNoticeBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                doubleTapNoticeBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                doubleTapNoticeBtn.pressUpAction();

                // The double-tap switch is stored under the DOUBLE_CLICK_CONFIRM key and also
                // defaults to on.
                if(doubleTapNoticeBtn.isTouchInside(x, y)) {
                    turnOnOffDoubleTapNotification(!ClientFileManager.getInstance().getGameSettingPreferences().getBoolean(ClientFileManager.PreferenceKey.DOUBLE_CLICK_CONFIRM.getKey(), true));
                }
            }
        });
    }

    /**
     * Buttons are reset first so no press effect is left over from the last time the menu was
     * shown. Then each switch image is set from storage and every label is reloaded, so a language
     * change shows up the next time the menu opens.
     */
    @Override
    public void refresh() {
        closeBtn.reset();
        cropNoticeBtn.reset();
        animalNoticeBtn.reset();
        buildingNoticeBtn.reset();
        doubleTapNoticeBtn.reset();

        //since we are using shared preference to handle on off buttons so we have to load the records.
        if(ClientFileManager.getInstance().getGameSettingPreferences().getBoolean(ClientFileManager.PreferenceKey.CROP_NOTIFICATION.getKey(), true)) {
            // A key that was never written reads as true, so a fresh install shows every switch as
            // on.
            cropNoticeBtnActor.getItem("btn_on").setVisible(true);
            cropNoticeBtnActor.getItem("btn_off").setVisible(false);
        } else {
            cropNoticeBtnActor.getItem("btn_on").setVisible(false);
            cropNoticeBtnActor.getItem("btn_off").setVisible(true);
        }

        // Animal switch, same rule as the crop switch above.
        if(ClientFileManager.getInstance().getGameSettingPreferences().getBoolean(ClientFileManager.PreferenceKey.ANIMAL_NOTIFICATION.getKey(), true)) {
            animalNoticeBtnActor.getItem("btn_on").setVisible(true);
            animalNoticeBtnActor.getItem("btn_off").setVisible(false);
        } else {
            animalNoticeBtnActor.getItem("btn_on").setVisible(false);
            animalNoticeBtnActor.getItem("btn_off").setVisible(true);
        }

        // Building switch, same rule.
        if(ClientFileManager.getInstance().getGameSettingPreferences().getBoolean(ClientFileManager.PreferenceKey.BUILDING_NOTIFICATION.getKey(), true)) {
            buildingNoticeBtnActor.getItem("btn_on").setVisible(true);
            buildingNoticeBtnActor.getItem("btn_off").setVisible(false);
        } else {
            buildingNoticeBtnActor.getItem("btn_on").setVisible(false);
            buildingNoticeBtnActor.getItem("btn_off").setVisible(true);
        }

        // Double-tap switch, same rule.
        if(ClientFileManager.getInstance().getGameSettingPreferences().getBoolean(ClientFileManager.PreferenceKey.DOUBLE_CLICK_CONFIRM.getKey(), true)) {
            doubleTapNoticeBtnActor.getItem("btn_on").setVisible(true);
            doubleTapNoticeBtnActor.getItem("btn_off").setVisible(false);
        } else {
            doubleTapNoticeBtnActor.getItem("btn_on").setVisible(false);
            doubleTapNoticeBtnActor.getItem("btn_off").setVisible(true);
        }

        //Set text
        Label t;
        // The title label sits one level deeper, inside the "title_wood" composite.
        t = (Label) ((CompositeActor) rootActor.getItem("title_wood")).getItem("title_text");
        t.setText(LanguageManager.getInstance().getStringByKey("ui.settingMenu.notification.title"));

        // farm_notice_text is a heading for the three notification rows; it has no switch of its
        // own.
        t = (Label) listActor.getItem("farm_notice_text");
        t.setText(LanguageManager.getInstance().getStringByKey("ui.settingMenu.notification.farmNoti"));
        t = (Label) listActor.getItem("crop_notice_text");
        t.setText(LanguageManager.getInstance().getStringByKey("ui.settingMenu.notification.cropNoti"));
        t = (Label) listActor.getItem("animal_notice_text");
        t.setText(LanguageManager.getInstance().getStringByKey("ui.settingMenu.notification.animalNoti"));
        t = (Label) listActor.getItem("building_notice_text");
        t.setText(LanguageManager.getInstance().getStringByKey("ui.settingMenu.notification.buildingNoti"));

        t = (Label) listActor.getItem("double_tap_title");
        t.setText(LanguageManager.getInstance().getStringByKey("ui.settingMenu.enableDoubleConfrim"));
        t = (Label) listActor.getItem("double_tap_notice_text");
        t.setText(LanguageManager.getInstance().getStringByKey("ui.settingMenu.enableDiamondConfirm"));
    }

    /**
     * The image is switched first, then the value is written and flushed at once, so the setting
     * is saved even if the menu is closed without any other save step. putBoolean returns the
     * preferences, which allows the chained flush.
     */
    public void turnOnOffCropNotification(boolean on) {
        if(on) {
            cropNoticeBtnActor.getItem("btn_on").setVisible(true);
            cropNoticeBtnActor.getItem("btn_off").setVisible(false);
        } else {
            cropNoticeBtnActor.getItem("btn_on").setVisible(false);
            cropNoticeBtnActor.getItem("btn_off").setVisible(true);
        }
        ClientFileManager.getInstance().getGameSettingPreferences().putBoolean(ClientFileManager.PreferenceKey.CROP_NOTIFICATION.getKey(), on).flush();
    }

    /**
     * Same steps as the crop switch, applied to the animal notification key.
     */
    public void turnOnOffAnimalNotification(boolean on) {
        if(on) {
            animalNoticeBtnActor.getItem("btn_on").setVisible(true);
            animalNoticeBtnActor.getItem("btn_off").setVisible(false);
        } else {
            animalNoticeBtnActor.getItem("btn_on").setVisible(false);
            animalNoticeBtnActor.getItem("btn_off").setVisible(true);
        }
        ClientFileManager.getInstance().getGameSettingPreferences().putBoolean(ClientFileManager.PreferenceKey.ANIMAL_NOTIFICATION.getKey(), on).flush();
    }

    /**
     * Same steps as the crop switch, applied to the building notification key.
     */
    public void turnOnOffBuildingNotification(boolean on) {
        if(on) {
            buildingNoticeBtnActor.getItem("btn_on").setVisible(true);
            buildingNoticeBtnActor.getItem("btn_off").setVisible(false);
        } else {
            buildingNoticeBtnActor.getItem("btn_on").setVisible(false);
            buildingNoticeBtnActor.getItem("btn_off").setVisible(true);
        }
        ClientFileManager.getInstance().getGameSettingPreferences().putBoolean(ClientFileManager.PreferenceKey.BUILDING_NOTIFICATION.getKey(), on).flush();
    }

    /**
     * Same steps as the crop switch, applied to the DOUBLE_CLICK_CONFIRM key.
     */
    public void turnOnOffDoubleTapNotification(boolean on) {
        if(on) {
            doubleTapNoticeBtnActor.getItem("btn_on").setVisible(true);
            doubleTapNoticeBtnActor.getItem("btn_off").setVisible(false);
        } else {
            doubleTapNoticeBtnActor.getItem("btn_on").setVisible(false);
            doubleTapNoticeBtnActor.getItem("btn_off").setVisible(true);
        }
        ClientFileManager.getInstance().getGameSettingPreferences().putBoolean(ClientFileManager.PreferenceKey.DOUBLE_CLICK_CONFIRM.getKey(), on).flush();
    }
}
