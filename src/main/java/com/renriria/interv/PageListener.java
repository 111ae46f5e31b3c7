/*
 * Page-change callback; QScrollLayout calls it with the new screen index each time a snap moves to
 * a different screen.
 */
package com.renriria.interv;

public interface PageListener
{
	void onPageChanged(int currentIndex);
}
