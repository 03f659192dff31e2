/*
 * Opens the table's player-count menu from the settings menu.
 */
package Rendaza;

final class PlayerCountAction implements Callback {
   private SettingsMenuAction parent;

   PlayerCountAction(SettingsMenuAction parent) {
      this.parent = parent;
   }

   public final void run() {
      this.parent.owner.playerCountMenu();
   }
}
