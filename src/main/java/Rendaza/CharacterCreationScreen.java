/*
 * Singleton screen where the player picks a gender, hair, face, shirt and pants before the
 * character is created. reloadLists sorts AvatarImages items of kind 0 that match the gender, or
 * have gender 0, into four lists by type code. onEnter gives the player one ShortHolder per part,
 * each with a random choice. Input moves a wrapping row cursor or cycles that row's choice, and
 * refreshSlots writes the chosen ids into the holders that paint shows as a preview.
 */
package Rendaza;

import Rendaza.main.GameDisplay;
import Rendaza.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CharacterCreationScreen extends BaseScreen {
    private Vector hairList;

    private Vector shirtList;

    private Vector pantsList;

    private Vector faceList;
    /**
     * Created on first request and then kept, so the chosen gender survives leaving and
     * re-entering the screen; the indices are reset by reloadLists on each entry.
     */
    private static CharacterCreationScreen instance;
    
    public static CharacterCreationScreen getInstance() {
        if (instance == null)
        {
            instance = new CharacterCreationScreen();
        }
        
        return instance;
    }
    /**
     * Either 1 or 2, toggled on row 0; items whose gender is 0 are listed under both.
     */
    private byte gender = 1;
    private int frameCounter = 0;

    /**
     * Row cursor: 0 gender, 1 hair, 2 face, 3 shirt, 4 pants, matching the cases in
     * adjustSelection and paint.
     */
    private int rowIndex = 0;

    private int hairIndex = 0;

    private int shirtIndex = 0;

    private int pantsIndex = 0;

    private int faceIndex = 0;
    
    public final void onEnter()
    {
        GameMidlet.player.frame = 0;
        // reloadLists runs before the holders are added and sets all four indices to 0; the random
        // picks below overwrite them, so later cycling starts from the random choice.
        reloadLists();
        leftCommand = new Button("Xong", new CreateCharacterAction(this));
        
        ShortHolder shortHolder = new ShortHolder();
        int idx = GameUtil.random.nextInt(pantsList.size());
        pantsIndex = idx;
        shortHolder.value = ((PieceSprite)pantsList.elementAt(idx)).id;
        GameMidlet.player.addEffect(shortHolder);
        
        shortHolder = new ShortHolder();
        idx = GameUtil.random.nextInt(shirtList.size());
        shirtIndex = idx;
        shortHolder.value = ((PieceSprite)shirtList.elementAt(idx)).id;
        GameMidlet.player.addEffect(shortHolder);
        
        shortHolder = new ShortHolder();
        idx = GameUtil.random.nextInt(faceList.size());
        faceIndex = idx;
        shortHolder.value = ((PieceSprite)faceList.elementAt(idx)).id;
        GameMidlet.player.addEffect(shortHolder);
        
        shortHolder = new ShortHolder();
        // This holder takes its value from no list; refreshSlots changes it only if the item with
        // id 4 has one of the four listed types.
        shortHolder.value = 4;
        GameMidlet.player.addEffect(shortHolder);
        
        shortHolder = new ShortHolder();
        idx = GameUtil.random.nextInt(hairList.size());
        hairIndex = idx;
        shortHolder.value = ((PieceSprite)hairList.elementAt(idx)).id;
        GameMidlet.player.addEffect(shortHolder);
        
        // Opens the Emoticons box at 150 by 170 scaled pixels; paint and the tap areas in update
        // are placed relative to its position.
        Emoticons.getInstance().select("Tạo nhân vật", 150 * scale, 170 * scale, 1);
        
        super.onEnter();
    }
    /**
     * Sets the player's gender first, then refills all four lists from scratch, skipping items of
     * the other gender and any item whose kind is not 0.
     */
    private void reloadLists()
    {
        GameMidlet.player.gender = gender;
        if (hairList != null)
        {
            hairList.removeAllElements();
            shirtList.removeAllElements();
            pantsList.removeAllElements();
            faceList.removeAllElements();
        }
        hairList = new Vector();
        shirtList = new Vector();
        pantsList = new Vector();
        faceList = new Vector();
        for (int i = 0; i < AvatarImages.items.length; i++)
        {
            if (AvatarImages.items[i] instanceof PieceSprite)
            {
                PieceSprite item = (PieceSprite)AvatarImages.items[i];
                if (item == null || !(item.gender == gender || item.gender == 0) || item.kind != 0)
                    continue;
                if (item.type == 50)
                {
                    hairList.addElement(item);
                }
                else if (item.type == 20)
                {
                    shirtList.addElement(item);
                }
                else if (item.type == 10)
                {
                    pantsList.addElement(item);
                }
                else if (item.type == 30)
                {
                    faceList.addElement(item);
                }
            }
        }
        // All indices return to the first entry, so toggling gender drops the earlier choices and
        // the first item of each list goes onto the player.
        hairIndex = shirtIndex = pantsIndex = faceIndex = 0;
        
        refreshSlots();
        
        if (GameMidlet.player.anim != 10) GameMidlet.player.setAnim((byte)1);
    }
    
    private int idleTicks = 0;

    public final void tick() {
        // Every 51st tick the counter restarts and a draw from three values picks animation 1 on 0
        // and animation 0 otherwise; animation 10 is never replaced here.
        if (++idleTicks > 50)
        {
            idleTicks = 0;
            int t = GameUtil.random.nextInt(3);
            if (GameMidlet.player.anim != 10) {
                if (t == 0) {
                    GameMidlet.player.setAnim((byte)1);
                }
                else {
                    GameMidlet.player.setAnim((byte)0);
                }
            }
        }
        GameMidlet.player.updateState();
    }
    
    private void moveRow(int dir)
    {
        // Wraps at both ends for steps of one: row 0 with -1 becomes 4, and row 4 with +1 becomes
        // 0.
        rowIndex += dir;
        if (rowIndex < 0)
            rowIndex = 4;
        if (rowIndex > 4)
            rowIndex = 0;
    }
    private void adjustSelection(int dir)
    {
        // Row 0 ignores dir and flips the gender, rebuilding the lists; each other row steps and
        // wraps its own index, so hair index 0 with -1 on a three-item list becomes 2. On an empty
        // list the index ends at -1, which refreshSlots and paint never read because both check
        // the size first.
        switch (rowIndex)
        {
        case 0:
            if (gender == 1)
                gender = 2;
            else
                gender = 1;
            reloadLists();
            break;
        case 1:
            hairIndex += dir;
            if (hairIndex < 0)
                hairIndex = hairList.size() - 1;
            if (hairIndex > hairList.size() - 1)
                hairIndex = 0;
            break;
        case 2:
            faceIndex += dir;
            if (faceIndex < 0)
                faceIndex = faceList.size() - 1;
            if (faceIndex > faceList.size() - 1)
                faceIndex = 0;
            break;
        case 3:
            shirtIndex += dir;
            if (shirtIndex < 0)
                shirtIndex = shirtList.size() - 1;
            if (shirtIndex >= shirtList.size())
                shirtIndex = 0;
            break;
        case 4:
            pantsIndex += dir;
            if (pantsIndex < 0)
                pantsIndex = pantsList.size() - 1;
            if (pantsIndex >= pantsList.size())
                pantsIndex = 0;
            break;
        }
        refreshSlots();
    }
    public final void update() {
        if (GameDisplay.pointerReleased) {
            // Tap areas are measured from the box centre: a 40 by 30 area 15 scaled pixels below
            // the title moves up a row, the same area 75 below moves down, and 40-wide columns
            // left and right of centre cycle the choice. Pointer and key handling can both act in
            // one frame.
            if (GameDisplay.isPointerIn(Emoticons.getInstance().x + Emoticons.getInstance().width / 2 - scale * 20, Emoticons.getInstance().y + Emoticons.titleHeight + scale * 15, scale * 40, scale * 30))
            {
                moveRow(-1);
            }
            else if (GameDisplay.isPointerIn(Emoticons.getInstance().x + Emoticons.getInstance().width / 2 - scale * 20, Emoticons.getInstance().y + Emoticons.titleHeight + scale * 75, scale * 40, scale * 30))
            {
                moveRow(1);
            }
            else if (GameDisplay.isPointerIn(Emoticons.getInstance().x + Emoticons.getInstance().width / 2 - scale * 60, Emoticons.getInstance().y + Emoticons.titleHeight, scale * 40, scale * 105))
            {
                adjustSelection(-1);
            }
            else if (GameDisplay.isPointerIn(Emoticons.getInstance().x + Emoticons.getInstance().width / 2 + scale * 20, Emoticons.getInstance().y + Emoticons.titleHeight, scale * 40, scale * 105))
            {
                adjustSelection(1);
            }
        }
        // Keys 2 and 8 move the row cursor up and down; keys 4 and 6 step the current row's choice
        // back and forward.
        if (GameDisplay.isKeyPressed(2))
        {
            moveRow(-1);
        }
        else if (GameDisplay.isKeyPressed(4))
        {
            adjustSelection(-1);
        }
        else if (GameDisplay.isKeyPressed(6))
        {
            adjustSelection(1);
        }
        else if (GameDisplay.isKeyPressed(8))
        {
            moveRow(1);
        }
        super.update();
    }
    private void refreshSlots()
    {
        // Each holder keeps its part type: its current id is looked up to find the item's type,
        // and only then is the id replaced by the chosen entry of the list for that type. A holder
        // with a type 20 item receives shirtList's entry at shirtIndex; holders of other types, or
        // whose list is empty, stay as they are.
        for (int i = 0; i < GameMidlet.player.effects.size(); i++)
        {
            ShortHolder src = (ShortHolder)GameMidlet.player.effects.elementAt(i);
            Item item = AvatarImages.getItem(src.value);
            if (item.type == 50 && hairList.size() != 0)
            {
                src.value = ((PieceSprite)hairList.elementAt(hairIndex)).id;
            }
            if (item.type == 20 && shirtList.size() != 0)
            {
                src.value = ((PieceSprite)shirtList.elementAt(shirtIndex)).id;
            }
            if (item.type == 10 && pantsList.size() != 0)
            {
                src.value = ((PieceSprite)pantsList.elementAt(pantsIndex)).id;
            }
            if (item.type == 30 && faceList.size() != 0)
            {
                src.value = ((PieceSprite)faceList.elementAt(faceIndex)).id;
            }
        }
    }

    public final void paint(Graphics g) {
        GameDisplay.paintBackground(g);
        GameDisplay.painter.draw(g);
        Emoticons.getInstance().paint(g);
        // From here on, drawing is relative to the box's top-left corner.
        g.translate(Emoticons.getInstance().x, Emoticons.getInstance().y);
        frameCounter++;
        if (frameCounter >= 6)
        {
            frameCounter = 0;
        }
        GameDisplay.font.drawText(g, (gender == 1) ? Strings.genders[0] : Strings.genders[1], Emoticons.getInstance().width / 2, Emoticons.titleHeight + scale * 5, 2);
        // The side arrows follow the row cursor: row 0 gives 0 and row r gives (20 + 10 r) scaled
        // pixels, so row 3 at scale 1 is 50.
        int dy = 0;
        if (rowIndex > 0)
        {
            dy = (20 + rowIndex * 10) * scale;
        }
        Emoticons.sprites.drawFrameTransformed(0, Emoticons.getInstance().width / 2 - scale * 30,
                                Emoticons.titleHeight + scale * 13 + dy, 4, 3, g);
        Emoticons.sprites.drawFrameTransformed(0, Emoticons.getInstance().width / 2 + scale * 30,
                                Emoticons.titleHeight + scale * 12 + dy, 7, 3, g);
        // The up and down arrows sit at fixed offsets of 30 and 90 below the title, inside the tap
        // areas that update checks (15 to 45 and 75 to 105).
        Emoticons.sprites.drawFrameTransformed(0, Emoticons.getInstance().width / 2,
                                Emoticons.titleHeight + scale * 30, 2, 3, g);
        Emoticons.sprites.drawFrameTransformed(0, Emoticons.getInstance().width / 2,
                                Emoticons.titleHeight + scale * 90, 1, 3, g);
        GameMidlet.player.drawEffects(g, Emoticons.getInstance().width  / 2 + 1, Emoticons.titleHeight + scale * 75, false);
        // Stays empty on the gender row or when the current list is empty, so the item label line
        // is blank then.
        String str = "";
        switch (rowIndex)
        {
        case 1:
            if (hairList.size() != 0)
            {
                str = "Tóc " + ((PieceSprite)hairList.elementAt(hairIndex)).name;
            }
            break;
        case 2:
            if (faceList.size() != 0)
            {
                str = "mặt " + ((PieceSprite)faceList.elementAt(faceIndex)).name;
            }
            break;
        case 3:
            if (shirtList.size() != 0)
            {
                str = "áo " + ((PieceSprite)shirtList.elementAt(shirtIndex)).name;
            }
            break;
        case 4:
            if (pantsList.size() != 0)
            {
                str = "Quần " + ((PieceSprite)pantsList.elementAt(pantsIndex)).name;
            }
            break;
        }
        GameDisplay.font.drawText(g, str, Emoticons.getInstance().width / 2, Emoticons.titleHeight + scale * 95, 2);
        GameDisplay.font.drawText(g, "Tên: " + GameMidlet.player.name, Emoticons.getInstance().width / 2,
                                      Emoticons.titleHeight +  scale * 110, 2);
        GameDisplay.font.drawText(g, "Tiền: " + GameMidlet.player.priceText, Emoticons.getInstance().width / 2,
                                      Emoticons.titleHeight + scale * 125, 2);
        super.paint(g);
    }
}
