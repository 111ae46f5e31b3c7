/*
 * Exit button handler for the portrait layout. Like the landscape one, it cancels the dialog
 * through MiApiConnect before notifying the host's exit listener.
 */
package com.ko.game.tools;

import android.view.View;

final class ExitClickListenerCompact implements View.OnClickListener
{
  private final MPExitListener exitListener;
	final ExitAdDialog dialog;
  
  ExitClickListenerCompact(ExitAdDialog aThat, MPExitListener exitListener)
  {
	  dialog = aThat;
    this.exitListener = exitListener;
  }

  @Override
  public final void onClick(View view)
  {
	//to close the interface
	  MiApiConnect.canceldialog();
    exitListener.onExit();
  }
}
