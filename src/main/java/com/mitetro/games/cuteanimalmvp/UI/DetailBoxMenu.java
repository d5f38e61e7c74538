/*
 * A single reusable pop-up that describes one item beside the actor that was tapped. Each static
 * tryOpen overload fetches the shared instance from UserInterfaceStage and removes it if it is
 * already shown. It then stores the item id, owner and flags, calls refresh and adds the box back
 * to that stage. refresh picks localized name and description keys from the text of the id, and
 * fills in either the produce time or an unlock-level notice. It ends with updatePosition, which
 * moves the box beside the owner's on-screen center, so the owner must be set before refresh runs.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.LabelManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

public class DetailBoxMenu extends TableMenu {
    private static final String name = "DetailBoxMenu";

    /**
     * The actor the box is anchored to; updatePosition reads its size and converts its center to
     * screen space, so it must be non-null whenever refresh runs.
     */
    private com.badlogic.gdx.scenes.scene2d.Actor   owner;
    private CompositeActor    rootActor;
    private Label     nameText;
    private Label     descriptionText;
    private Label     timeText;

    private String      itemId;
    private boolean     isTimeTextVisible = false;
    private boolean     isTitleTextVisible = false;
    /**
     * When true, refresh shows the description and time even if the player's level is below the
     * item's unlock level.
     */
    private boolean     isIgnoreLevel = false;

    /**
     * Opens with the name and time shown and the level check on. Visibility is set before refresh,
     * so refresh can still hide the time label for a locked item or for a building or decoration
     * id.
     */
    public static void tryOpen(com.badlogic.gdx.scenes.scene2d.Actor owner, String itemId){
        DetailBoxMenu menu = UserInterfaceStage.getInstance().getDetailBoxMenu();

        if(UserInterfaceStage.getInstance().isMenuExist(name)){
            menu.closeMenu();
        }

        menu.setItemId(itemId);
        menu.setOwner(owner);
        menu.setIgnoreLevel(false);
        menu.setTitleTextVisible(true);
        menu.setTimeTextVisible(true);
        menu.refresh();
        UserInterfaceStage.getInstance().addActor(menu);
    }

    /**
     * Runs the two-argument open, which has already refreshed and positioned the box, and only
     * then applies the time flag. Passing true therefore shows the time label even where refresh
     * hid it.
     */
    public static void tryOpen(com.badlogic.gdx.scenes.scene2d.Actor owner, String itemId, boolean isTimeTextVisible){
        tryOpen(owner, itemId);

        DetailBoxMenu menu = UserInterfaceStage.getInstance().getDetailBoxMenu();
        if(menu != null){
            menu.setTimeTextVisible(isTimeTextVisible);
            menu.setIgnoreLevel(false);
        }
    }

    /**
     * Works like the three-argument form but also applies the title flag after refresh, so both
     * flags decide the final visibility.
     */
    public static void tryOpen(com.badlogic.gdx.scenes.scene2d.Actor owner, String itemId, boolean isTitleTextVisible, boolean isTimeTextVisible){
        tryOpen(owner, itemId);

        DetailBoxMenu menu = UserInterfaceStage.getInstance().getDetailBoxMenu();
        if(menu != null){
            menu.setTitleTextVisible(isTitleTextVisible);
            menu.setTimeTextVisible(isTimeTextVisible);
            menu.setIgnoreLevel(false);
        }
    }

    /**
     * Unlike the other overloads, this one takes the level flag from the caller and does not go
     * through the two-argument form. It applies both visibility flags only after refresh, so they
     * override any hiding that refresh did.
     */
    public static void tryOpen(com.badlogic.gdx.scenes.scene2d.Actor owner, String itemId, boolean isTitleTextVisible, boolean isTimeTextVisible, boolean isIgnoreLevel){
        DetailBoxMenu menu = UserInterfaceStage.getInstance().getDetailBoxMenu();

        if(UserInterfaceStage.getInstance().isMenuExist(name)){
            menu.closeMenu();
        }

        menu.setItemId(itemId);
        menu.setOwner(owner);
        menu.setIgnoreLevel(isIgnoreLevel);
        menu.refresh();

        menu.setTitleTextVisible(isTitleTextVisible);
        menu.setTimeTextVisible(isTimeTextVisible);
        UserInterfaceStage.getInstance().addActor(menu);
    }

    /**
     * Builds the box from the library composite of the same name at a fixed 360 by 264 size, with
     * the origin at its center so scaling keeps it centered. It then looks up three labels by item
     * name.
     */
    public DetailBoxMenu(SceneLoader sl) {
        super(sl);
        setName(name);

        float scaleRatio;
        // The scale is the screen width over a reference width, 1920 on pads and 1280 otherwise; a
        // phone 960 pixels wide gets 0.75 and a 1920-wide pad gets 1.0.
        if(GlobalVariable.deviceType == GlobalVariable.DeviceType.PAD_TYPE) {
            scaleRatio = GlobalVariable.graphicWidth / 1920f;
        }else{
            scaleRatio = GlobalVariable.graphicWidth / 1280f;
        }

        CompositeItemVO menuComposite = sl.loadVoFromLibrary(name);
        rootActor = new CompositeActor(menuComposite, sl.getRm());
        rootActor.setWidth(360f);
        rootActor.setHeight(264f);
        rootActor.setOriginX(rootActor.getWidth() / 2f);
        rootActor.setOriginY(rootActor.getHeight() / 2f);
        rootActor.setScale(scaleRatio);
        add(rootActor);

        nameText = (Label) rootActor.getItem("name_text");
        descriptionText = (Label) rootActor.getItem("description_text");
        // Wrapping lets long descriptions break over several lines, while the name is fitted to a
        // single row in refresh.
        descriptionText.setWrap(true);
        timeText = (Label) rootActor.getItem("time_text");

        // This is only a starting spot at the screen center; refresh replaces it through
        // updatePosition.
        setPosition(GlobalVariable.graphicWidth / 2, GlobalVariable.graphicHeight / 2);
    }

    /**
     * Ids containing building or decoration use worldObject keys and always hide the time. All
     * other ids use uiObject keys, the produce duration and the unlock check. An empty id clears
     * the three labels but still repositions the box.
     */
    @Override
    public void refresh() {
        if(!itemId.isEmpty()) {
            if(!itemId.contains("building") && !itemId.contains("decoration")) {
                LabelManager.getInstance().fitTextToSingleRow(nameText, nameText.getWidth(), LanguageManager.getInstance().getStringByKey("uiObject." + itemId + ".name"));

                String time = GeneralUtils.getTimeStringFromSecond(StaticDataManager.getInstance().getItemProduceDuration(itemId));
                timeText.setText(time);

                int unlockLevel = StaticDataManager.getInstance().getItemUnlockLevel(itemId);
                // A locked item shows the unlock-at text followed by the level, and its time label
                // is hidden; isIgnoreLevel skips this check.
                if (UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN) < unlockLevel && !isIgnoreLevel) {
                    descriptionText.setText(LanguageManager.getInstance().getStringByKey("normalPhase.unlockAt.head") + " " + unlockLevel);
                    setTimeTextVisible(false);
                } else {
                    String description = LanguageManager.getInstance().getStringByKey("uiObject." + itemId + ".description");
                    // When an item has no description of its own, crop ids share one generic crop
                    // description. Other ids use the key of the id without its last three
                    // characters, so item123 looks up uiObject.item.description. In both cases the
                    // time is appended.
                    if (!description.isEmpty()) {
                        descriptionText.setText(description);
                    } else {
                        if (itemId.contains("crop")) {
                            descriptionText.setText(LanguageManager.getInstance().getStringByKey("uiObject.crop" + ".description") + " " + time);
                        } else {
                            descriptionText.setText(LanguageManager.getInstance().getStringByKey("uiObject." + itemId.substring(0, itemId.length() - 3) + ".description") + " " + time);
                        }
                    }
                }
            }else{
                LabelManager.getInstance().fitTextToSingleRow(nameText, nameText.getWidth(), LanguageManager.getInstance().getStringByKey("worldObject." + itemId + ".name"));

                String description = LanguageManager.getInstance().getStringByKey("worldObject." + itemId + ".description");
                descriptionText.setText(description);

                // This hides only the label; the isTimeTextVisible flag keeps its old value.
                timeText.setVisible(false);
            }
        }else{
            nameText.setText("");
            descriptionText.setText("");
            timeText.setText("");
        }

        this.updatePosition();
    }

    /**
     * Detaches the box from its stage; the next tryOpen fetches the same instance again from
     * UserInterfaceStage.
     */
    @Override
    public void closeMenu(){
        remove();
    }

    /**
     * Places the box next to the owner's center in screen coordinates, where y grows downward,
     * then converts the result back to stage coordinates.
     */
    public void updatePosition(){
        float scale = rootActor.getScaleX();

        // localToStageCoordinates and both stage conversions modify and return the vector they are
        // given, so pt, stagePt, screenPt and position are one pooled object, and the final free
        // returns it.
        Vector2 pt = Vector2Pool.obtainVec2();
        pt.set(owner.getWidth() * 0.5f, owner.getHeight() * 0.5f);
        Vector2 stagePt = owner.localToStageCoordinates(pt);
        Vector2 screenPt = UserInterfaceStage.getInstance().stageToScreenCoordinates(stagePt);

        // The box goes above the owner when a full scaled box height plus 30% of the owner's
        // height fits between the owner's center and the top edge. The actual shift is only half
        // the box height plus that 30%, which moves the box center. With scale 1 and an owner 100
        // tall centered at screen y 400: 400 minus 294 is positive, so the center moves up by 162
        // to y 238.
        float maxDistanceY = rootActor.getHeight() * scale + owner.getHeight() * 0.3f;
        // Horizontally the box stays centered on the owner unless half its scaled width would
        // cross the right edge, taken as graphicWidth, or the left edge. In that case it moves
        // away from that edge by half its width plus 30% of the owner's width.
        float maxDistanceX = rootActor.getWidth() * scale * 0.5f;

        // Check top or bottom
        if(screenPt.y - maxDistanceY > 0){
            // Show top
            screenPt.y -= (rootActor.getHeight() * scale * 0.5f + owner.getHeight() * 0.3f);
        }else{
            // Show down
            screenPt.y += (rootActor.getHeight() * scale * 0.5f + owner.getHeight() * 0.3f);
        }

        // Check left or right side
        if(screenPt.x + maxDistanceX > GlobalVariable.graphicWidth) {
            // Not enough space on right side, move to left
            screenPt.x -= (scale * rootActor.getWidth() * 0.5f + owner.getWidth() * 0.3f);
        }else if(screenPt.x - maxDistanceX < 0){
            // Not enough space on left side, move to right
            screenPt.x += (scale * rootActor.getWidth() * 0.5f + owner.getWidth() * 0.3f);
        }

        Vector2 position = UserInterfaceStage.getInstance().screenToStageCoordinates(screenPt);
        setPosition(position.x, position.y);

        Vector2Pool.freeVec2(position);
    }

    public void setOwner(com.badlogic.gdx.scenes.scene2d.Actor owner) {
        this.owner = owner;
    }

    public void setItemId(String itemId){
        this.itemId = itemId;
    }

    /**
     * Stores the flag and applies it to the label at once. refresh never reads these flags, so
     * whichever call comes last decides the final visibility.
     */
    public void setTitleTextVisible(boolean setVisible){
        this.isTitleTextVisible = setVisible;
        nameText.setVisible(isTitleTextVisible);
    }

    public void setTimeTextVisible(boolean setVisible){
        this.isTimeTextVisible = setVisible;
        timeText.setVisible(isTimeTextVisible);
    }

    public void setIgnoreLevel(boolean setIgnoreLevel){
        this.isIgnoreLevel = setIgnoreLevel;
    }

    /**
     * Sets the description directly; the next refresh overwrites it.
     */
    public void setDescriptionText(String text){
        descriptionText.setText(text);
    }
}
