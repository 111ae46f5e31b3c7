/*
 * Exit button handler for the landscape layout. It closes the dialog first, then calls the host's
 * onExit callback.
 */
package com.ko.game.tools;

import android.view.View;

final class ExitClickListener implements View.OnClickListener
{
	private final MPExitListener exitListener;
	final ExitAdDialog dialog;
	
  ExitClickListener(ExitAdDialog aThat, MPExitListener exitListener)
  {
	  dialog = aThat;
    this.exitListener = exitListener;
  }

  @Override
  public final void onClick(View view)
  {

    MiApiConnect.canceldialog();
    exitListener.onExit();
  }
}
