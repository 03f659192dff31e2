package Rendaza;

/**
 * Callback for the waiting button; pressing it does nothing.
 */
final class NoopAction implements Callback {
   NoopAction(GameTable table) {
   }

   public final void run() {
   }
}
