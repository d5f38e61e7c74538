/*
 * Language picker pop-up that shows a scrolling two-column grid of language items, built once from
 * the language manager's available keys. Touches on the scroll pane are routed by hand to the item
 * under the first pointer. That item is tracked in curSelectedLanguageMenuItem from touch down
 * until touch up. changeLanguage acts on the tracked item: it marks the item in use and, when it
 * differs from the current language, applies and saves the choice and switches the game to the
 * RELOAD_LANGUAGE state.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameState;
import com.mitetro.games.cuteanimalmvp.Manager.ClientFileManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

public class LanguageMenu extends TableMenu {

	private final static String name = "LanguageMenu";

	private LanguageMenuItem curSelectedLanguageMenuItem;

	private IResourceRetriever rm;

	private CompositeActor rootActor;
	private CompositeActor closeBtnActor;
	private GameButton closeBtn;
	private CompositeActor listPage;
	private ScrollPane scrollPane;
	private LanguageMenuItem languageMenuItemTemplate;
	private Table languageItemList;

	/**
	 * Closes the settings menu, and closes this menu too if it is already shown so it is not added
	 * twice. It then retranslates the title and shows the menu over a black screen; no pop-up
	 * animation is started here.
	 */
	static public void tryOpen() {
		UserInterfaceStage.getInstance().getSettingMenu().closeMenu();
		LanguageMenu menu = UserInterfaceStage.getInstance().getLanguageMenu();
		if (UserInterfaceStage.getInstance().isMenuExist(name)) menu.closeMenu();
		menu.refresh();
		UserInterfaceStage.getInstance().addBlackScreen();
		UserInterfaceStage.getInstance().addActor(menu);
	}

	public LanguageMenu(SceneLoader sl) {
		super(sl);
		setName(name);
		rm = sl.getRm();
		CompositeItemVO menuVo = sl.loadVoFromLibrary(name);

		rootActor = new CompositeActor(menuVo, sl.getRm());
		rootActor.setOriginX(rootActor.getWidth() / 2);
		rootActor.setOriginY(rootActor.getHeight() / 2);
		rootActor.setScale(TableMenu.getMenuFitScale(rootActor, GlobalVariable.deviceType));
		add(rootActor).grow();

		closeBtnActor = (CompositeActor) rootActor.getItem("close_btn");
		closeBtn = new GameButton(closeBtnActor);

		listPage = (CompositeActor) rootActor.getItem("item_list_page");
		// The empty Table is a placeholder until createItemList sets the real list. The pane is
		// sized to item_list_page and placed at its origin.
		scrollPane = new ScrollPane(new Table());
		scrollPane.setBounds(0, 0, listPage.getWidth(), listPage.getHeight());
		scrollPane.setFadeScrollBars(true);
		// Flick scrolling does not cancel touch focus, so listeners that received a touch down are
		// not sent an early touch up when scrolling begins.
		scrollPane.setCancelTouchFocus(false);
		scrollPane.setPosition(0, 0);
		scrollPane.setTransform(true);
		listPage.addActor(scrollPane);

		CompositeItemVO vo = sl.loadVoFromLibrary("languagemenu_listitem");
		// This item exists only to supply the list-item layout that createItemList copies for
		// every language.
		languageMenuItemTemplate = new LanguageMenuItem(vo, rm, "en");

		languageItemList = new Table();
		languageItemList.columnDefaults(1);

		setPosition(GlobalVariable.graphicWidth / 2, GlobalVariable.graphicHeight / 2);

		createItemList();
		addTouchEvent();
	}

	public void addTouchEvent() {
		rootActor.addListener(new DragListener() {
			@Override
			public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
		});

		closeBtn.getRoot().addListener(new DragListener() {
			@Override
			public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0) return false;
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
				closeBtn.pressUpAction();
				if (closeBtn.isTouchInside(x, y)) {
					closeMenu();
				}
			}
		});

		scrollPane.addListener(new DragListener() {
			@Override
			public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0) return false;

				curSelectedLanguageMenuItem = null;

				// The press is routed by hit-testing the pane at the touch point and looking up
				// the child named language_ plus the hit actor's name. When an item is found, it
				// handles the press and its result is returned.
				com.badlogic.gdx.scenes.scene2d.Actor item = scrollPane.hit(x, y, true);
				String itemName = item.getName();
				System.out.println("Touched: " + itemName);
				curSelectedLanguageMenuItem = (LanguageMenuItem) languageItemList.findActor("language_" + itemName);
				if (curSelectedLanguageMenuItem != null) {
					return curSelectedLanguageMenuItem.touchDown(event, x, y, pointer, button);
				} else return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				if (curSelectedLanguageMenuItem != null) {
					// Drag and release points arrive in pane coordinates and are converted with
					// the item's parentToLocalCoordinates. The pooled Vector2 used for this is
					// freed after use.
					Vector2 posInItem = curSelectedLanguageMenuItem.parentToLocalCoordinates(Vector2Pool.obtainVec2().set(x, y));
					curSelectedLanguageMenuItem.touchDragged(event, posInItem.x, posInItem.y, pointer);
					Vector2Pool.freeVec2(posInItem);
				}
			}

			@Override
			public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (curSelectedLanguageMenuItem != null) {
					Vector2 posInItem = curSelectedLanguageMenuItem.parentToLocalCoordinates(Vector2Pool.obtainVec2().set(x, y));
					curSelectedLanguageMenuItem.touchUp(event, posInItem.x, posInItem.y, pointer, button);
					Vector2Pool.freeVec2(posInItem);
				}

				// Cleared after every release so the next press starts with no tracked item.
				curSelectedLanguageMenuItem = null;
			}
		});
	}

	@Override
	public void refresh() {
		closeBtn.reset();

		Label titleText = (Label) ((CompositeActor) rootActor.getItem("title_wood")).getItem("title_text");
		titleText.setText(LanguageManager.getInstance().getStringByKey("ui.settingMenu.language.title"));
	}

	public void createItemList() {
		// Clears any earlier rows so that a rebuild does not duplicate items.
		languageItemList.clear();
		languageItemList.left().top();

		int itemIndex = 0;
		String[] avaliableLanguages = LanguageManager.getInstance().getAvaliableLanguages();
		for (String languageKey : avaliableLanguages) {
			LanguageMenuItem item = new LanguageMenuItem(languageMenuItemTemplate.getVo(), rm, languageKey);
			item.setName("language_" + languageKey);

			languageItemList.add(item).grow().width(item.getWidth());
			itemIndex++;
			// Every second item closes a row sized to that item's height. Example: five languages
			// give rows of 2, 2 and 1.
			if (itemIndex >= 2) {
				languageItemList.row().height(item.getHeight());
				itemIndex = 0;
			}
		}
		scrollPane.setActor(languageItemList);
	}

	/**
	 * Does nothing when no item is tracked. A choice equal to the current language only re-marks
	 * that item as in use.
	 */
	public void changeLanguage() {
		if (curSelectedLanguageMenuItem != null) {
			// Does not have the same language as selected.
			if (!LanguageManager.getInstance().getCurLanguageKey().equals(curSelectedLanguageMenuItem.getLanguageKey())) {
				// The cast relies on createItemList filling the list only with LanguageMenuItem
				// instances.
				for (com.badlogic.gdx.scenes.scene2d.Actor item : languageItemList.getChildren()) {
					LanguageMenuItem castItem = (LanguageMenuItem) item;
					if (!castItem.equals(curSelectedLanguageMenuItem)) {
						castItem.setIsUsing(false);
					}
				}
				curSelectedLanguageMenuItem.setIsUsing(true);
				LanguageManager.getInstance().setCurLanguage(curSelectedLanguageMenuItem.getLanguageKey());
				// The preference stores GlobalVariable.languageKey, which is read after
				// setCurLanguage. The switch to RELOAD_LANGUAGE comes last, after the choice has
				// been saved.
				ClientFileManager.getInstance().getGameSettingPreferences()
						.putString(ClientFileManager.PreferenceKey.LANGUAGE_KEY.getKey(), GlobalVariable.languageKey)
						.flush();
				((FarmGame) Gdx.app.getApplicationListener()).getGameStateMachine().changeState(GameState.RELOAD_LANGUAGE);
			} else {
				// Has same language.
				curSelectedLanguageMenuItem.setIsUsing(true);
			}
		}
	}
}
