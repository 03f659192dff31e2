/*
 * Sends the bet typed into the shared input dialog for the current room and table.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

final class BetConfirmAction implements Callback {
   BetConfirmAction(GameTable table) {
   }

   public final void run() {
      try {
         int amount;
         // Negative amounts, and text that fails to parse (absorbed by the catch below), send
         // nothing.
         if ((amount = Integer.parseInt(GameDisplay.inputDialog.panel.getText())) < 0) {
            return;
         }

         GameDisplay.clearWaiting();
         SoundPlayer.getInstance().sendBet(GameTable.roomId, GameTable.tableId, amount);
      } catch (Exception e) {
      }

   }
}
