/*
 * Builds the owner's settings menu: bet, then player count only when GameConfig.gameId is 61, then
 * password. Each entry's callback reaches back through owner, the table this menu was opened from.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

import java.util.Vector;

final class SettingsMenuAction implements Callback {
   final GameTable owner;

   SettingsMenuAction(GameTable owner) {
      this.owner = owner;
   }

   public final void run() {
      Vector items = new Vector();
      Button betButton = new Button("Đặt tiền cược", new BetSettingAction(this));
      Button countButton = new Button("Đặt số người", new PlayerCountAction(this));
      Button passwordButton = new Button("Đặt mật khẩu", new PasswordAction(this));
      items.addElement(betButton);
      if (GameConfig.gameId == 61) {
         items.addElement(countButton);
      }

      items.addElement(passwordButton);
      GameDisplay.menu.show(items, 0);
   }
}
