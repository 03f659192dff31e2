/*
 * Opens the owning table's betting input when the settings menu's bet entry is chosen.
 */
package Rendaza;

final class BetSettingAction implements Callback {
   private SettingsMenuAction parent;

   BetSettingAction(SettingsMenuAction parent) {
      this.parent = parent;
   }

   public final void run() {
      this.parent.owner.bettingScreen();
   }
}
