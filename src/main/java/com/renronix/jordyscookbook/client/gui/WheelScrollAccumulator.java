package com.renronix.jordyscookbook.client.gui;

/**
 * Converts a raw mouse-wheel {@code scrollY} into a list-row delta using a fixed
 * rows-per-unit sensitivity.
 *
 * <p>The remainder is carried between calls so small scroll amounts still
 * advance once they add up.</p>
 */
final class WheelScrollAccumulator {
	private static final double ROWS_PER_UNIT = 2.0;

	private double accumulated;

	int consume(double scrollY) {
		// Subtracted so a positive wheel value (scrolling up) yields a negative row delta.
		accumulated -= scrollY;

		// The cast truncates toward zero, so partial rows in either direction stay in the
		// remainder. Example: accumulated -3.0 gives rows -1 and leaves -1.0.
		int rows = (int) (accumulated / ROWS_PER_UNIT);
		accumulated -= rows * ROWS_PER_UNIT;
		return rows;
	}
}
