/*
 * Click handler bound to one item position. On click it reads the package name stored at that
 * index in MiApiConnect's app info list.
 */
package com.renriria.interv;

import android.view.View;

import com.ko.game.tools.AdInfo2;
import com.ko.game.tools.MiApiConnect;

final class ItemClickListener implements View.OnClickListener
{
	final ODPUC owner;
   private final int index;

	ItemClickListener(final ODPUC owner, final int index) {
		this.owner = owner;
      this.index = index;
	}

	@Override
	public final void onClick(final View view) {
      final String s = ((AdInfo2) MiApiConnect.getmIAppInfo().get(this.index)).packageName;
	}
}
