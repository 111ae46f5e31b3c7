/*
 * Makes the owner's popup image visible once it exists, and does nothing while it is null.
 */
package com.renriria.interv;

import android.view.View;

final class ShowViewTask implements Runnable
{
	final ODPUC owner;

	ShowViewTask(final ODPUC owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.popupImage != null) {
			owner.popupImage.setVisibility(View.VISIBLE);
		}
	}
}
