package Rendaza;

import Rendaza.main.GameDisplay;

// OK action: closes the dialog and drops the cached instance
final class MessageDialogOkAction
    implements Callback
{
    MessageDialogOkAction(MessageDialog2 dialog)
    {
    }
    
    public final void run()
    {
        GameDisplay.clearWaiting();
        // Clearing the instance makes the next getInstance build a new dialog with empty state.
        MessageDialog2.instance = null;
    }
}
