/*
 * Builds and drives a friends panel that slides up from the bottom of the screen. Four tabs each
 * have an "on" and an "off" button, and one ScrollPane swaps between four Tables of FriendMenuItem
 * rows. The constructor loads the panel from the editor library, scales it to the screen, finds
 * the buttons, builds the tables and attaches listeners. tryOpen then clears other menus, calls
 * refresh to apply curPage and the labels, adds the panel to the stage and starts the slide-in.
 * Touches on the list go to the ScrollPane listener, which uses the hit actor's name to find the
 * matching item and forwards the down, drag and up events to it. The slide animations reuse one
 * SequenceAction and two MoveToAction objects.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.mitetro.games.cuteanimalmvp.Data.FriendData;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.FriendDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.LabelManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.ArrayList;

public class FriendMenu extends GroupMenu {
    /**
     * The four list tabs; changePage maps each one to its table and its pair of tab buttons.
     */
    public enum Page {HELP, HELPER, FRIEND, FOLLOWER}
    /**
     * Used as the actor name, as the library item to load and as the key passed to isMenuExist in
     * tryOpen.
     */
    private static final String name = "FriendMenu";

    // for resource management
    private IResourceRetriever rm;

    // for the popup animation
    private float popUpDuration = 0.18f;

    // for the root
    private CompositeActor rootActor;

    // for the close button
    private CompositeActor closeBtnActor;
    /**
     * Wraps closeBtnActor; its listener plays the press feedback and starts the close animation.
     */
    private GameButton closeBtn;

    // for the list button
    private CompositeActor helpBtnRootActor;
    /**
     * Each tab has a root actor holding an "on" variant and an "off" variant, and changePage shows
     * exactly one of the two.
     */
    private CompositeActor helpOnBtnActor;
    private GameButton helpOnBtn;
    private CompositeActor helpOffBtnActor;
    private GameButton helpOffBtn;

    /**
     * The helper tab keeps the same root/on/off layout as the help tab.
     */
    private CompositeActor helperBtnRootActor;
    private CompositeActor helperOnBtnActor;
    private GameButton helperOnBtn;
    private CompositeActor helperOffBtnActor;
    private GameButton helperOffBtn;

    /**
     * The friend tab shows friendList, which createFriendList fills from the followed-by data.
     */
    private CompositeActor friendBtnRootActor;
    private CompositeActor friendOnBtnActor;
    private GameButton friendOnBtn;
    private CompositeActor friendOffBtnActor;
    private GameButton friendOffBtn;

    /**
     * The follower tab shows followerList, which createFriendList fills from the follower data.
     */
    private CompositeActor followerBtnRootActor;
    private CompositeActor followerOnBtnActor;
    private GameButton followerOnBtn;
    private CompositeActor followerOffBtnActor;
    private GameButton followerOffBtn;

    /**
     * The facebook button's listener gives press feedback, and its release-inside branch has no
     * statements.
     */
    private CompositeActor facebookBtnActor;
    private GameButton facebookBtn;

    // for the friend list content
    private CompositeActor listPage;
    /**
     * One Table per tab; changePage sets the chosen one as the ScrollPane's content.
     */
    private Table helpList;
    private Table helperList;
    private Table friendList;
    private Table followerList;

    /**
     * The same pane is reused for every tab, so only one list is ever attached to the stage at a
     * time.
     */
    private ScrollPane scrollPane;
    /**
     * Holds the item found on touchDown so that touchDragged and touchUp go to the same row; it is
     * cleared on every new touchDown and after touchUp.
     */
    private FriendMenuItem curSelectedFriendMenuItem;

    // for the template for creating list content
    private FriendMenuItem friendMenuItemTemplate;

    // for the frame animation
    private SequenceAction moveAction;
    /**
     * Reused for both directions: initAnimation and the close methods set new targets and
     * durations on these objects each time.
     */
    private com.badlogic.gdx.scenes.scene2d.actions.MoveToAction moveToAction;
    private com.badlogic.gdx.scenes.scene2d.actions.MoveToAction moveBackAction;

    // currentPage
    private Page curPage;

    /**
     * The constructor
     *
     * @param ss The scene loader for accessing the resources
     */
    public FriendMenu(SceneLoader ss) {
        // Resources come from the SceneLoader, and the library item is looked up by the menu name.
        super(ss);
        setName(name);

        isUseBlackScreen = false;
        canBeForceRemove = false;

        // rm is kept so that later rows can be built from the template's VO with the same resource
        // retriever.
        rm = ss.getRm();
        CompositeItemVO menuVo = ss.loadVoFromLibrary(name);
        rootActor = new CompositeActor(menuVo, rm);
        // The library VO stores its size in units that are multiplied by 100 here; for example a
        // VO of width 19.2 gives a root 1920 pixels wide.
        rootActor.setSize(menuVo.width * 100, menuVo.height * 100);

        float scale;
        // On a pad the panel is fitted inside a 1920x1280 reference box. For a 2048x1536 screen,
        // scaleW is about 1.067 and scaleH is 1.2, so the smaller value 1.067 is used. On other
        // devices the panel is stretched to the full screen width.
        if (GlobalVariable.deviceType == GlobalVariable.DeviceType.PAD_TYPE) {
            float scaleW = GlobalVariable.graphicWidth / 1920f;
            float scaleH = GlobalVariable.graphicHeight / 1280f;
            scale = Math.min(scaleW, scaleH);
        } else {
            scale = GlobalVariable.graphicWidth / rootActor.getWidth();
        }
        rootActor.setScale(scale);
        rootActor.setPosition(0, 0);
        addActor(rootActor);

        // The group's own size is set to the scaled size of the root, so its bounds match what is
        // drawn.
        setSize(rootActor.getWidth() * rootActor.getScaleX(), rootActor.getHeight() * rootActor.getScaleY());
        // Right-aligns the panel. On a non-pad device scale equals graphicWidth / width, so x
        // comes out as 0.
        setPosition(GlobalVariable.graphicWidth - scale * rootActor.getWidth(), 0);

        // find the close button
        closeBtnActor = (CompositeActor) rootActor.getItem("close_btn");
        // GameButton wraps the composite; the press, drag and release handling is attached later
        // in addTouchEvent.
        closeBtn = new GameButton(closeBtnActor);

        // find the help button
        helpBtnRootActor = (CompositeActor) rootActor.getItem("help_btn");
        helpOnBtnActor = (CompositeActor) helpBtnRootActor.getItem("help_btn_on");
        helpOnBtn = new GameButton(helpOnBtnActor);
        // The origin is placed at bottom centre so that any scale the button applies to itself
        // pivots around that point.
        helpOnBtn.setOrigin(helpOnBtnActor.getWidth() * 0.5f, 0);
        helpOffBtnActor = (CompositeActor) helpBtnRootActor.getItem("help_btn_off");
        helpOffBtn = new GameButton(helpOffBtnActor);
        helpOffBtn.setOrigin(helpOffBtnActor.getWidth() * 0.5f, 0);

        helperBtnRootActor = (CompositeActor) rootActor.getItem("helper_btn");
        helperOnBtnActor = (CompositeActor) helperBtnRootActor.getItem("helper_btn_on");
        helperOnBtn = new GameButton(helperOnBtnActor);
        helperOnBtn.setOrigin(helperOnBtnActor.getWidth() * 0.5f, 0);
        helperOffBtnActor = (CompositeActor) helperBtnRootActor.getItem("helper_btn_off");
        helperOffBtn = new GameButton(helperOffBtnActor);
        helperOffBtn.setOrigin(helperOffBtnActor.getWidth() * 0.5f, 0);

        friendBtnRootActor = (CompositeActor) rootActor.getItem("friend_btn");
        friendOnBtnActor = (CompositeActor) friendBtnRootActor.getItem("friend_btn_on");
        friendOnBtn = new GameButton(friendOnBtnActor);
        friendOnBtn.setOrigin(friendOnBtnActor.getWidth() * 0.5f, 0);
        friendOffBtnActor = (CompositeActor) friendBtnRootActor.getItem("friend_btn_off");
        friendOffBtn = new GameButton(friendOffBtnActor);
        friendOffBtn.setOrigin(friendOffBtnActor.getWidth() * 0.5f, 0);

        followerBtnRootActor = (CompositeActor) rootActor.getItem("follower_btn");
        followerOnBtnActor = (CompositeActor) followerBtnRootActor.getItem("follower_btn_on");
        followerOnBtn = new GameButton(followerOnBtnActor);
        followerOnBtn.setOrigin(followerOnBtnActor.getWidth() * 0.5f, 0);
        followerOffBtnActor = (CompositeActor) followerBtnRootActor.getItem("follower_btn_off");
        followerOffBtn = new GameButton(followerOffBtnActor);
        followerOffBtn.setOrigin(followerOffBtnActor.getWidth() * 0.5f, 0);

        facebookBtnActor = (CompositeActor) rootActor.getItem("facebook_btn");
        facebookBtn = new GameButton(facebookBtnActor);

        // find the all the content of the list page - list of the friends
        listPage = (CompositeActor) rootActor.getItem("friend_list_page");
        // The list page's background item is removed before the scroll pane is added on top of the
        // page.
        listPage.getItem("friend_list_bg").remove();

        helpList = new Table();
        helpList.columnDefaults(1);

        helperList = new Table();
        helperList.columnDefaults(1);

        friendList = new Table();
        friendList.columnDefaults(1);

        followerList = new Table();
        followerList.columnDefaults(1);

        // An empty Table is a placeholder; the real list is set by changePage, which runs first
        // during refresh.
        scrollPane = new ScrollPane(new Table());
        // Together with setPosition(10, 0), this insets the pane by 10 pixels on the left while
        // its right edge stays at the page's width.
        scrollPane.setBounds(0, 0, listPage.getWidth() - 10, listPage.getHeight());
        scrollPane.setFadeScrollBars(true);
        // With false, the pane does not take touch focus away from other actors when it starts
        // scrolling, so the drag and up events still reach this menu's listener and the forwarded
        // item.
        scrollPane.setCancelTouchFocus(false);
        scrollPane.setPosition(10, 0);
        scrollPane.setTransform(true);
        listPage.addActor(scrollPane);

        // create the friend menu item instance for creating new list
        CompositeItemVO friendItemVo = ss.loadVoFromLibrary("friend_photo");
        // The template gets null data and is never shown; only its VO is reused when each row is
        // built.
        friendMenuItemTemplate = new FriendMenuItem(friendItemVo, rm, null);

        // create the action for the frame animation
        moveAction = new SequenceAction();
        moveToAction = new com.badlogic.gdx.scenes.scene2d.actions.MoveToAction();
        moveBackAction = new com.badlogic.gdx.scenes.scene2d.actions.MoveToAction();

        // build the friend lists
        createFriendList();
        curPage = Page.FRIEND;

        // add touch listener to all button
        addTouchEvent();
    }

    /**
     * Fetches the menu from the UI stage and reuses it, rather than building a new instance on
     * each open.
     */
    public static void tryOpen() {
        FriendMenu friendMenu = UserInterfaceStage.getInstance().getFriendMenu();

        // close the existing menu
        if (UserInterfaceStage.getInstance().isMenuExist(name)) {
            friendMenu.closeMenu();
        }

        // remove all menus
        UserInterfaceStage.getInstance().removeAllMenu();

        // refresh resets the buttons and applies curPage before the panel is added, so the tab and
        // list shown are already correct on the first frame.
        friendMenu.refresh();

        // add the menu actor
        UserInterfaceStage.getInstance().addActor(friendMenu);
        // initAnimation moves the panel below the screen and slides it up; it needs the panel's x
        // position, which the constructor already set.
        friendMenu.initAnimation();

        // Tells the tutorial manager that the friend bar opened, after the panel is on the stage.
        TutorialManager.getInstance().onEvent(TutorialEvent.OPEN_FRIEND_BAR, null);
    }

    public void addTouchEvent() {
        // the root group actor only gets a touchdown event
        rootActor.addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // touch events for the close button
        closeBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer is accepted; a second finger returns false, so this
                // listener gets no drag or up events for that finger.
                if (pointer > 0) {
                    return false;
                }

                closeBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                // Passes drag coordinates to the button, which receives every move until release.
                closeBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                closeBtn.pressUpAction();

                // The close runs only if the finger is released inside the button, so a press
                // dragged off the button cancels it.
                if (closeBtn.isTouchInside(x, y)) {
                    closeMenuAndPlayCloseAnimation();
                }
            }
        });

        // The on and off variants of each tab switch to the same page, using the same press, drag
        // and release pattern as the close button.
        helpOnBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }

                helpOnBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                helpOnBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                helpOnBtn.pressUpAction();

                if (helpOnBtn.isTouchInside(x, y)) {
                    changePage(Page.HELP);
                }
            }
        });

        // Pressing the off variant of the help tab opens the help page.
        helpOffBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }

                helpOffBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                helpOffBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                helpOffBtn.pressUpAction();

                if (helpOffBtn.isTouchInside(x, y)) {
                    changePage(Page.HELP);
                }
            }
        });

        // Pressing the on variant of the helper tab opens the helper page.
        helperOnBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }

                helperOnBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                helperOnBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                helperOnBtn.pressUpAction();

                if (helperOnBtn.isTouchInside(x, y)) {
                    changePage(Page.HELPER);
                }
            }
        });

        // Pressing the off variant of the helper tab opens the helper page.
        helperOffBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }

                helperOffBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                helperOffBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                helperOffBtn.pressUpAction();

                if (helperOffBtn.isTouchInside(x, y)) {
                    changePage(Page.HELPER);
                }
            }
        });

        // Pressing the on variant of the friend tab reapplies the friend page.
        friendOnBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }

                friendOnBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                friendOnBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                friendOnBtn.pressUpAction();

                if (friendOnBtn.isTouchInside(x, y)) {
                    changePage(Page.FRIEND);
                }
            }
        });

        // Pressing the off variant of the friend tab opens the friend page.
        friendOffBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }

                friendOffBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                friendOffBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                friendOffBtn.pressUpAction();

                if (friendOffBtn.isTouchInside(x, y)) {
                    changePage(Page.FRIEND);
                }
            }
        });

        // Pressing the on variant of the follower tab opens the follower page.
        followerOnBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }

                followerOnBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                followerOnBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                followerOnBtn.pressUpAction();

                if (followerOnBtn.isTouchInside(x, y)) {
                    changePage(Page.FOLLOWER);
                }
            }
        });

        // Pressing the off variant of the follower tab opens the follower page.
        followerOffBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }

                followerOffBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                followerOffBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                followerOffBtn.pressUpAction();

                if (followerOffBtn.isTouchInside(x, y)) {
                    changePage(Page.FOLLOWER);
                }
            }
        });

        // Same press, drag and release pattern, but a release inside the button triggers no
        // action.
        facebookBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }

                facebookBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                facebookBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                facebookBtn.pressUpAction();

                if (facebookBtn.isTouchInside(x, y)) {

                }
            }
        });

        // touch event for friend list
        scrollPane.addListener(new DragListener() {
            // Items do not get touches directly: this listener finds the row under the finger and
            // forwards the events to it by hand.
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }

                curSelectedFriendMenuItem = null;
                // hit with touchable = true returns the deepest touchable actor at the pane-local
                // point.
                Actor selectedActor = scrollPane.hit(x, y, true);
                String selectName = selectedActor.getName();
                System.out.println(" touchDown " + selectName);
                // a hit on an inner part of an item is mapped back to the "user_" named item
                if (selectName != null && !selectName.contains("user_")){
                    // Only the table of the current page is searched, because that is the one
                    // attached to the pane.
                    if (curPage == Page.HELP) {
                        curSelectedFriendMenuItem = (FriendMenuItem) helpList.findActor("user_" + selectName);
                    } else if (curPage == Page.HELPER) {
                        curSelectedFriendMenuItem = (FriendMenuItem) helperList.findActor("user_" + selectName);
                    } else if (curPage == Page.FRIEND) {
                        curSelectedFriendMenuItem = (FriendMenuItem) friendList.findActor("user_" + selectName);
                    } else if (curPage == Page.FOLLOWER) {
                        curSelectedFriendMenuItem = (FriendMenuItem) followerList.findActor("user_" + selectName);
                    }

                    if (curSelectedFriendMenuItem != null) {
                        // The item's own touchDown result decides whether this listener keeps
                        // receiving the touch; DragListener's touchDown is skipped in this branch.
                        return curSelectedFriendMenuItem.touchDown(event, x, y, pointer, button);
                    }

                    // No matching row was found, so the listener falls back to DragListener's
                    // default and still takes the touch.
                    return super.touchDown(event, x, y, pointer, button);
                }

                return false;
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                if (curSelectedFriendMenuItem != null) {
                    // The point is copied into a pooled vector and converted with the item's
                    // parentToLocalCoordinates, which works in place; the vector is returned to
                    // the pool after use.
                    com.badlogic.gdx.math.Vector2 temp = Vector2Pool.obtainVec2().set(x, y);
                    temp = curSelectedFriendMenuItem.parentToLocalCoordinates(temp);
                    curSelectedFriendMenuItem.touchDragged(event, temp.x, temp.y, pointer);
                    Vector2Pool.freeVec2(temp);
                }
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (curSelectedFriendMenuItem != null) {
                    com.badlogic.gdx.math.Vector2 temp = Vector2Pool.obtainVec2().set(x, y);
                    temp = curSelectedFriendMenuItem.parentToLocalCoordinates(temp);
                    curSelectedFriendMenuItem.touchUp(event, temp.x, temp.y, pointer, button);
                    Vector2Pool.freeVec2(temp);
                }

                // Clearing the item after release means a later drag that hits no row is not sent
                // to an old one.
                curSelectedFriendMenuItem = null;
            }
        });
    }

    /**
     * Only records the page; the tab visibility and the pane content change when changePage runs,
     * for example during refresh.
     */
    public void setCurPage(Page curPage) {
        this.curPage = curPage;
    }

    /**
     * Rebuilds all four tables from scratch. Each item is named "user_" plus its user_id, which
     * the scroll listener and removeFollowedby use to find it.
     */
    public void createFriendList() {
        helpList.clear();
        // Content is aligned to the top-left of the table.
        helpList.left().top();
        // The loop runs over a newly created empty list, so the help table is cleared and gets no
        // rows here.
        for (FriendData data : new ArrayList<FriendData>()) {
            FriendMenuItem item = new FriendMenuItem(friendMenuItemTemplate.getVo(), rm, data);
            item.setName("user_" + data.user_id);
            // No row() call is made between adds, so every item goes into the same table row and
            // the items sit side by side.
            helpList.add(item).expand().left().top().width(item.getWidth());
        }

        helperList.clear();
        helperList.left().top();
        // As with the help table, this loop runs over a new empty list, so the helper table gets
        // no rows.
        for (FriendData data : new ArrayList<FriendData>()) {
            FriendMenuItem item = new FriendMenuItem(friendMenuItemTemplate.getVo(), rm, data);
            item.setName("user_" + data.user_id);
            helperList.add(item).expand().left().top().width(item.getWidth());
        }

        friendList.clear();
        friendList.left().top();
        // The friend tab is filled from the followed-by list, in that list's order.
        for (FriendData data : FriendDataManager.getInstance().getFollowedByList()) {
            FriendMenuItem item = new FriendMenuItem(friendMenuItemTemplate.getVo(), rm, data);
            item.setName("user_" + data.user_id);
            friendList.add(item).expand().left().top().width(item.getWidth());
        }

        followerList.clear();
        followerList.left().top();
        // The follower tab is filled from the follower list, in that list's order.
        for (FriendData data : FriendDataManager.getInstance().getFollowerList()) {
            FriendMenuItem item = new FriendMenuItem(friendMenuItemTemplate.getVo(), rm, data);
            item.setName("user_" + data.user_id);
            followerList.add(item).expand().left().top().width(item.getWidth());
        }
    }

    @Override
    public void refresh() {
        closeBtn.reset();
        helpOnBtn.reset();
        helpOffBtn.reset();
        helperOnBtn.reset();
        helperOffBtn.reset();
        friendOnBtn.reset();
        friendOffBtn.reset();
        followerOnBtn.reset();
        followerOffBtn.reset();
        facebookBtn.reset();

        // Reapplying curPage puts the right list into the pane; until this first call the pane
        // holds the placeholder Table.
        changePage(curPage);

        // Both helper-tab labels get the latest-helpers string; no label on the help tab is set
        // here.
        Label helpOnText = (Label) helperOnBtnActor.getItem("btn_text");
        LabelManager.getInstance().fitTextToSingleRow(helpOnText,
                helpOnText.getWidth(), LanguageManager.getInstance().getStringByKey("normalPhase.latestHelpers"));

        Label helpOffText = (Label) helperOffBtnActor.getItem("btn_text");
        LabelManager.getInstance().fitTextToSingleRow(helpOffText,
                helpOffText.getWidth(), LanguageManager.getInstance().getStringByKey("normalPhase.latestHelpers"));

        // Each label is fitted to its own current width, so a long translation is shrunk to fit
        // rather than wrapped.
        Label friendOnText = (Label) friendOnBtnActor.getItem("btn_text");
        LabelManager.getInstance().fitTextToSingleRow(friendOnText,
                friendOnText.getWidth(), LanguageManager.getInstance().getStringByKey("ui.leaderBoard.friend"));

        Label friendOffText = (Label) friendOffBtnActor.getItem("btn_text");
        LabelManager.getInstance().fitTextToSingleRow(friendOffText,
                friendOffText.getWidth(), LanguageManager.getInstance().getStringByKey("ui.leaderBoard.friend"));

        Label followerOnText = (Label) followerOnBtnActor.getItem("btn_text");
        LabelManager.getInstance().fitTextToSingleRow(followerOnText,
                followerOnText.getWidth(), LanguageManager.getInstance().getStringByKey("normalPhase.followers"));

        Label followerOffText = (Label) followerOffBtnActor.getItem("btn_text");
        LabelManager.getInstance().fitTextToSingleRow(followerOffText,
                followerOffText.getWidth(), LanguageManager.getInstance().getStringByKey("normalPhase.followers"));
    }

    /**
     * Shows the chosen tab's on variant and hides its off variant, and does the opposite for the
     * other three tabs. For example, FOLLOWER shows follower_btn_on and the off variants of help,
     * helper and friend.
     */
    public void changePage(Page page) {
        if (page == Page.HELP) {
            helpOnBtnActor.setVisible(true);
            helpOffBtnActor.setVisible(false);
            helperOnBtnActor.setVisible(false);
            helperOffBtnActor.setVisible(true);
            friendOnBtnActor.setVisible(false);
            friendOffBtnActor.setVisible(true);
            followerOnBtnActor.setVisible(false);
            followerOffBtnActor.setVisible(true);

            // setActor replaces the pane's content, so the table shown before is detached from the
            // pane.
            scrollPane.setActor(helpList);

        } else if (page == Page.HELPER){
            helpOnBtnActor.setVisible(false);
            helpOffBtnActor.setVisible(true);
            helperOnBtnActor.setVisible(true);
            helperOffBtnActor.setVisible(false);
            friendOnBtnActor.setVisible(false);
            friendOffBtnActor.setVisible(true);
            followerOnBtnActor.setVisible(false);
            followerOffBtnActor.setVisible(true);

            scrollPane.setActor(helperList);

        } else if (page == Page.FRIEND){
            helpOnBtnActor.setVisible(false);
            helpOffBtnActor.setVisible(true);
            helperOnBtnActor.setVisible(false);
            helperOffBtnActor.setVisible(true);
            friendOnBtnActor.setVisible(true);
            friendOffBtnActor.setVisible(false);
            followerOnBtnActor.setVisible(false);
            followerOffBtnActor.setVisible(true);

            scrollPane.setActor(friendList);

        } else if (page == Page.FOLLOWER){
            helpOnBtnActor.setVisible(false);
            helpOffBtnActor.setVisible(true);
            helperOnBtnActor.setVisible(false);
            helperOffBtnActor.setVisible(true);
            friendOnBtnActor.setVisible(false);
            friendOffBtnActor.setVisible(true);
            followerOnBtnActor.setVisible(true);
            followerOffBtnActor.setVisible(false);

            scrollPane.setActor(followerList);
        }

        // A null page matches no branch, so visibility and content stay the same, but curPage is
        // still set to null.
        curPage = page;
    }

    /**
     * Returns the page set by changePage or setCurPage, which is FRIEND after construction.
     */
    public Page getCurPage() {
        return this.curPage;
    }

    /**
     * Adds one row to the end of the friend table only, named like the rows from createFriendList.
     * A repeated user_id adds a second row with the same name, and findActor then returns the
     * first one.
     */
    public void addFollowedby(String user_id, String name, String facebook_id, int user_level) {
        FriendData data = new FriendData();
        data.user_id = user_id;
        data.name = name;
        data.facebook_id = facebook_id;
        data.user_level = user_level;

        // The new row is built from the template VO, which is the same way createFriendList builds
        // its rows.
        FriendMenuItem item = new FriendMenuItem(friendMenuItemTemplate.getVo(), rm, data);
        item.setName("user_" + data.user_id);
        friendList.add(item).expand().left().top().width(item.getWidth());
    }

    /**
     * Expects a row named "user_" plus user_id to be present in friendList.
     */
    public void removeFollowedby(String user_id) {
        Actor actor = friendList.findActor("user_" + user_id);
        // The table cell holding the actor is reset first, then the actor is removed from the
        // table.
        friendList.getCell(actor).reset();
        friendList.removeActor(actor);
    }

    /**
     * The panel starts just below the screen and overshoots upward before it settles. With a
     * height of 600 and a scale of 1, it starts at y = -600, rises to 60 in 0.144 s, then drops to
     * 0 in 0.036 s.
     */
    public void initAnimation() {
        // Stops any open or close slide still running, so the shared actions can be reset without
        // being attached twice.
        clearActions();

        float scale = rootActor.getScaleX();
        float startPos = -1 * rootActor.getHeight() * scale;
        setY(startPos);

        moveToAction.reset();
        // The x target is the current x, so the panel moves only vertically.
        moveToAction.setX(getX());
        moveToAction.setY(rootActor.getHeight() * scale * 0.1f);
        moveToAction.setDuration(popUpDuration * 0.80f);

        moveBackAction.reset();
        moveBackAction.setX(getX());
        moveBackAction.setY(0.0f);
        moveBackAction.setDuration(popUpDuration * 0.20f);

        // Resetting the sequence removes the child actions from the last run before the two moves
        // are added again.
        moveAction.reset();
        moveAction.addAction(moveToAction);
        moveAction.addAction(moveBackAction);

        addAction(moveAction);
    }

    /**
     * The reverse of initAnimation: a short rise to 10% of the scaled height in 0.036 s, then a
     * drop to minus the full scaled height in 0.144 s, which ends with the panel just below the
     * screen.
     */
    public void closeAnimation() {
        clearActions();

        float scale = rootActor.getScaleX();

        moveToAction.reset();
        moveToAction.setX(getX());
        moveToAction.setY(rootActor.getHeight() * scale * 0.1f);
        moveToAction.setDuration(popUpDuration * 0.20f);

        moveBackAction.reset();
        moveBackAction.setX(getX());
        // Minus the scaled height puts the panel's top edge at y = 0, so it is fully off-screen.
        moveBackAction.setY(-1 * rootActor.getHeight() * scale);
        moveBackAction.setDuration(popUpDuration * 0.80f);

        moveAction.reset();
        moveAction.addAction(moveToAction);
        moveAction.addAction(moveBackAction);

        // Only plays the slide; the menu stays on the stage.
        addAction(moveAction);
    }

    /**
     * Plays the same moves as closeAnimation, then calls closeMenu once the panel is off-screen.
     * This is the path the close button takes.
     */
    public void closeMenuAndPlayCloseAnimation() {
        clearActions();

        float scale = rootActor.getScaleX();

        moveToAction.reset();
        moveToAction.setX(getX());
        moveToAction.setY(rootActor.getHeight() * scale * 0.1f);
        moveToAction.setDuration(popUpDuration * 0.20f);

        moveBackAction.reset();
        moveBackAction.setX(getX());
        moveBackAction.setY(-1 * rootActor.getHeight() * scale);
        moveBackAction.setDuration(popUpDuration * 0.80f);

        moveAction.reset();
        moveAction.addAction(moveToAction);
        moveAction.addAction(moveBackAction);

        // A new RunnableAction is created on each call; the sequence's next reset removes it along
        // with the moves.
        RunnableAction runAction = new RunnableAction();
        runAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                closeMenu();
            }
        });
        // Adding the runnable last means closeMenu runs only after both moves have finished.
        moveAction.addAction(runAction);
        addAction(moveAction);
    }

    /**
     * Highlights the first row of the friend table for the tutorial; friendList must hold at least
     * one row when this is called.
     */
    public void tutorialSetUp() {
        ((FriendMenuItem) friendList.getChildren().get(0)).highlightItem();
    }

    /**
     * Stops the highlight on the same first row that tutorialSetUp highlighted.
     */
    public void tutorialOff() {
        ((FriendMenuItem) friendList.getChildren().get(0)).stopHighlightItem();
    }
}
