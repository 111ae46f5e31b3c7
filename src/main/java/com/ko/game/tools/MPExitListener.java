/*
 * Callback interface with one method, onExit, for notifying code of an exit.
 */
package com.ko.game.tools;

public abstract interface MPExitListener
{
  public abstract void onExit();
}
