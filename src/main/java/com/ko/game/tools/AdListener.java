/*
 * Callback contract for a display ad: one method receives the ad view, the other an error message.
 */
package com.ko.game.tools;

import android.view.View;

public interface AdListener {
	
	public void getDisplayAdResponse(View paramView);

	public void getDisplayAdResponseFailed(String error);

}
