/*
 * Sends the text typed into the shared input dialog as the table password, then confirms with a
 * message.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class SetPasswordAction implements Callback {
   SetPasswordAction(GameTable table) {
   }

   public final void run() {
      SoundPlayer.getInstance().sendPassword(GameTable.roomId, GameTable.tableId, GameDisplay.inputDialog.panel.getText());
      GameDisplay.showMessage("Đã đặt mật khẩu cho bàn chơi.");
   }
}
