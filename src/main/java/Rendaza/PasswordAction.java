/*
 * Opens the table's password input from the settings menu.
 */
package Rendaza;

final class PasswordAction implements Callback {
   private SettingsMenuAction parent;

   PasswordAction(SettingsMenuAction parent) {
      this.parent = parent;
   }

   public final void run() {
      this.parent.owner.passwordScreen();
   }
}
