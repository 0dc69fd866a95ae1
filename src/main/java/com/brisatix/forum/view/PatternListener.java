package com.brisatix.forum.view;

import java.util.List;

/**
 * Callbacks for pattern drawing events.
 */
public interface PatternListener {
	// The user starts to draw the pattern
	void onPatternStarted();

	// The user moves one pattern cell
	void onPatternCellAdded(List<PatternCell> pattern);
	
	// Called after the user finishes a pattern.
	void onPatternDetected(List<PatternCell> pattern);

	// Called when the pattern was cleared.
	void onPatternCleared();
}
