package com.renronix.jordyscookbook.client.gui;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Checks the book's layout from inside the game, so a run can say this panel overdraws that
 * field without anyone looking at a screenshot.
 *
 * <p>Each drawn piece is recorded as a box with the same coordinates that were handed to the
 * renderer, and the boxes are tested against their areas and against each other when the frame
 * ends.
 *
 * <p>{@link #recording()} keeps all of it out of a frame that is not being measured.
 */
public final class CookbookLayoutAudit {

	private static final Logger LOGGER = LogUtils.getLogger();

	/** Whether this frame is being measured. */
	private static boolean recording;

	public enum Kind { TEXT, ITEM, BUTTON, PANEL }

	/** A box that was drawn, or a box something was drawn inside. */
	private record Box(Kind kind, String label, String group,
			int x0, int y0, int x1, int y1, String within) {

		boolean overlaps(Box other) {
			// Edges are exclusive. Boxes [0,0 .. 10,10] and [10,0 .. 20,10] touch at x = 10 but do
			// not overlap, since 10 < 10 fails.
			return x0 < other.x1 && other.x0 < x1 && y0 < other.y1 && other.y0 < y1;
		}

		@Override
		public String toString() {
			return kind + " '" + label + "' [" + x0 + "," + y0 + " .. " + x1 + "," + y1 + "]";
		}
	}

	/** A box something else has to fit in. */
	private record Area(int x0, int y0, int x1, int y1) {
		boolean contains(Box b) {
			// Containment includes the edges, so a box ending exactly on the area's right or
			// bottom edge still fits.
			return b.x0 >= x0 && b.y0 >= y0 && b.x1 <= x1 && b.y1 <= y1;
		}
	}

	private static final List<Box> BOXES = new ArrayList<>();
	private static final Map<String, Area> AREAS = new LinkedHashMap<>();

	/** Findings from every frame, and from the non-rendered checks, since the run started. */
	private static final Map<String, List<String>> FINDINGS = new LinkedHashMap<>();

	/** How many frames were measured; the report's summary names this. */
	private static int frames;

	private CookbookLayoutAudit() {}

	/**
	 * Whether drawing should be recorded this frame. Read once where a box is about to be
	 * made, so the unmeasured case does not even build the record.
	 */
	public static boolean recording() {
		return recording;
	}

	static void begin() {
		recording = true;
		// Findings are left alone; only the previous frame's boxes and areas are dropped.
		BOXES.clear();
		AREAS.clear();
	}

	/** Declares a named area that boxes can be required to fit in. */
	public static void area(String name, int x0, int y0, int x1, int y1) {
		if (recording) AREAS.put(name, new Area(x0, y0, x1, y1));
	}

	/** Records one piece of drawing, measured from the same numbers that were handed to the renderer. */
	public static void box(Kind kind, String label, String group,
			int x0, int y0, int x1, int y1, String within) {
		if (recording) BOXES.add(new Box(kind, label, group, x0, y0, x1, y1, within));
	}

	/**
	 * Files this frame's findings under {@code frame}, replacing anything kept from an earlier
	 * frame of the same name.
	 */
	static void end(String frame) {
		recording = false;
		// Counted once per call, so a frame name filed twice adds two to the summary but keeps
		// only one section.
		frames++;

		List<String> found = new ArrayList<>();
		for (Box box : BOXES) {
			// Empty boxes have nothing to be out of bounds with.
			if (box.x1 <= box.x0 || box.y1 <= box.y0) continue;
			// A box that names no area normally gets only the overlap check below.
			Area page = AREAS.get(box.within);
			if (box.within != null && page == null) {
				found.add("unknown area '" + box.within + "' for " + box);
			} else if (page != null && !page.contains(box)) {
				found.add(box + " sticks out of " + box.within + " ["
						+ page.x0 + "," + page.y0 + " .. " + page.x1 + "," + page.y1 + "]");
			}
		}
		for (int i = 0; i < BOXES.size(); i++) {
			// Each unordered pair is compared once, so the cost grows with the square of the box
			// count.
			for (int j = i + 1; j < BOXES.size(); j++) {
				Box a = BOXES.get(i);
				Box b = BOXES.get(j);
				// Panels are only compared with panels, and other pieces only with other pieces.
				if ((a.kind == Kind.PANEL) != (b.kind == Kind.PANEL)) continue;
				// Pieces of the same group may overlap each other.
				if (a.group != null && a.group.equals(b.group)) continue;
				if (a.overlaps(b)) found.add(a + " overlaps " + b);
			}
		}
		// A renderer that quietly stopped taking measurements must not read as a clean page.
		if (BOXES.isEmpty()) found.add("nothing was recorded - was the book on screen?");

		FINDINGS.put(frame, found);
		LOGGER.info("jordyscookbook layout {}: {} pieces, {} problems", frame, BOXES.size(), found.size());
		for (String problem : found) LOGGER.warn("jordyscookbook layout {}: {}", frame, problem);
	}

	/** Files the findings of a check that does not render anything. */
	static void addFindings(String name, List<String> found) {
		// Stored as an unmodifiable copy, so later changes to the caller's list do not reach the
		// report. A null entry throws.
		FINDINGS.put(name, List.copyOf(found));
		for (String problem : found) LOGGER.warn("jordyscookbook {}: {}", name, problem);
	}

	/** Writes every finding to {@code file}, headed by a PASS or FAIL summary line. */
	static void writeReport(Path file) {
		StringBuilder out = new StringBuilder();
		// The "nothing was recorded" line counts as a problem, so an empty frame makes the report
		// FAIL.
		int total = FINDINGS.values().stream().mapToInt(List::size).sum();
		out.append(total == 0 ? "PASS" : "FAIL").append(": ")
				.append(frames).append(" frames and the mod names checked, ")
				.append(total).append(" problems\n");
		FINDINGS.forEach((source, found) -> {
			out.append('\n').append(source).append(found.isEmpty() ? ": ok\n" : ":\n");
			found.forEach(problem -> out.append("  ").append(problem).append('\n'));
		});
		try {
			// Replaces any earlier report at that path. A failed write is only logged, and the
			// summary is still logged below.
			Files.writeString(file, out.toString());
		} catch (IOException e) {
			LOGGER.error("Couldn't write the layout report", e);
		}
		LOGGER.info("jordyscookbook layout report: {}", out.toString().lines().findFirst().orElse(""));
	}
}
