/*
 * Shows a label above a ranch with the ranch's localized name and its animal count against its
 * capacity. tryOpen reuses the UI stage's single instance: it closes an open copy, sets the owner,
 * refreshes the text and places the menu at the top of the ranch in UI stage coordinates. It then
 * passes a rectangle around the label, offset by that position, to UIAction.setMenuBoundingAction.
 * The rectangle's corners are computed once in the constructor, relative to the menu origin.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanch;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

/**
 * Shows a ranch's name and its animal count above the ranch.
 * */
public class NewRanchMenu extends TableMenu {
    private static final String name = "NewRanchMenu";

    // Owner
    private NewRanch owner;

    // Panel for open/close menu
    private Vector2[] panelBoundingBox = {new Vector2(), new Vector2()};

    // Root
    private CompositeActor rootActor;

    // Text
    private Label qtyText;

    public NewRanchMenu(SceneLoader sl) {
        super(sl);

        this.setName(name);

        // Built from the "RanchMenu" library item, not from this class's own name.
        CompositeItemVO compositeItemVO = sl.loadVoFromLibrary("RanchMenu");
        this.rootActor = new CompositeActor(compositeItemVO, sl.getRm());
        float referenceScale = MainUI.referenceScale;
        this.rootActor.setScale(referenceScale);
        this.addActor(rootActor);

        qtyText = (Label) rootActor.getItem("qty_text");

        // Get menu opening bounding box
        panelBoundingBox[0].set((qtyText.getX() - 40) * referenceScale, (qtyText.getHeight() + qtyText.getY() + 40) * referenceScale);
        panelBoundingBox[1].set(40 * referenceScale, -40 * referenceScale);
    }

    public static void tryOpen(NewRanch owner) {
        NewRanchMenu newRanchMenu = UserInterfaceStage.getInstance().getNewRanchMenu();
        // An open copy is closed first, so the single instance is never added twice.
        if (UserInterfaceStage.getInstance().isMenuExist(name)) {
            newRanchMenu.closeMenu();
        }

        newRanchMenu.setOwner(owner);
        // setOwner must come before refresh, because refresh reads the owner's model id, animal
        // list and capacity.
        newRanchMenu.refresh();

        Vector2 ownerPos = owner.getPosition(Vector2Pool.obtainVec2());
        // Adding the owner's height anchors the menu at the top edge of the ranch rather than at
        // its position point.
        ownerPos.y += owner.getHeight();
        Vector2 stageCoord = WorldObjectStage.getInstance().stageToScreenCoordinates(ownerPos);
        Vector2 localPos = UserInterfaceStage.getInstance().screenToStageCoordinates(stageCoord);
        newRanchMenu.setPosition(localPos.x, localPos.y);

        // The stored corners are relative to the menu, so adding localPos converts them into the
        // UI stage coordinates where the menu now sits.
        Vector2 leftBBCoord = Vector2Pool.obtainVec2().set(newRanchMenu.panelBoundingBox[0].x + localPos.x, newRanchMenu.panelBoundingBox[0].y + localPos.y);
        Vector2 rightBBCoord = Vector2Pool.obtainVec2().set(newRanchMenu.panelBoundingBox[1].x + localPos.x, newRanchMenu.panelBoundingBox[1].y + localPos.y);
        UIAction.setMenuBoundingAction(newRanchMenu, leftBBCoord, rightBBCoord);

        Vector2Pool.freeVec2(leftBBCoord);
        Vector2Pool.freeVec2(rightBBCoord);
        Vector2Pool.freeVec2(ownerPos);

        UserInterfaceStage.getInstance().addActor(newRanchMenu);
    }

    @Override
    public void refresh() {
        // Builds "name (count/capacity)" from the key "worldObject.<model id>.name". For example,
        // 3 animals in a ranch with capacity 5 give "<name> (3/5)".
        qtyText.setText(LanguageManager.getInstance().getStringByKey("worldObject." + owner.getWorldObjectModelID() + ".name") + " (" + owner.getAnimalList().size() + "/" + owner.getCapacity() + ")");
    }

    public void setOwner(NewRanch owner) {
        this.owner = owner;
    }
}
