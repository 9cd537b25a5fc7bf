/* Stand-in for the host workbench's entity id: the ordered segments naming one resource of a project. */
package com.ez.internal.id;

import java.util.ArrayList;
import java.util.List;

public class EZEntityID {

	private final List<EZSegment> segments = new ArrayList<EZSegment>();

	public void addSegment(EZSegment segment) {
		segments.add(segment);
	}

	/** The first segment of the given class, or null. */
	public <T extends EZSegment> T getSegment(Class<T> type) {
		for (EZSegment sg : segments)
			if (type.isInstance(sg))
				return type.cast(sg);
		return null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EZEntityID && segments.equals(((EZEntityID) o).segments);
	}

	@Override
	public int hashCode() {
		return segments.hashCode();
	}
}
