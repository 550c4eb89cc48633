package com.renronix.jordyscookbook.client.gui;

import com.renronix.jordyscookbook.platform.Mc;

/** One place that opens the cookbook screen. */
public final class CookbookScreenOpener {

	private CookbookScreenOpener() {}

	/** Open the full cookbook screen. */
	public static void open() {
		// Every call opens a freshly built screen rather than reusing one.
		Mc.setScreen(new CookbookScreen());
	}
}
