/*
 * Callback for the creation screen's left button: it shows a waiting message, then asks
 * SoundPlayer's shared instance to create the character.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class CreateCharacterAction
    implements Callback
{
    private CharacterCreationScreen screen;
    
    CreateCharacterAction(CharacterCreationScreen screen)
    {
        this.screen = screen;
    }
    
    public final void run()
    {
        GameDisplay.showWaiting("Tạo nhân vật...");
        SoundPlayer.getInstance().createCharacter();
    }
}
