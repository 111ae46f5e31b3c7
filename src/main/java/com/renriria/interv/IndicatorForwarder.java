/*
 * Page listener that passes the new page index to the owner's indicator, doing nothing while no
 * indicator is set.
 */
package com.renriria.interv;

final class IndicatorForwarder implements PageListener
{
	final ODPUC owner;

	IndicatorForwarder(final ODPUC owner) {
		this.owner = owner;
	}

	@Override
	public final void onPageChanged(final int currentIndex) {
		if (owner.pageIndicator != null) {
			owner.pageIndicator.setCurrentIndex(currentIndex);
		}
	}
}
