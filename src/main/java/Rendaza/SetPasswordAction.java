package Rendaza;

import Rendaza.main.GameCanvas;

final class SetPasswordAction implements Callback {
   SetPasswordAction(GameTable table) {
   }

   /**
    * Sends the dialog text as entered, including empty text.
    */
   public final void run() {
      Game.getInstance().sendPassword(GameTable.roomId, GameTable.tableId, GameCanvas.inputDialog.panel.getText());
      GameCanvas.showMessage("Đã đặt mật khẩu cho bàn chơi.");
   }
}
