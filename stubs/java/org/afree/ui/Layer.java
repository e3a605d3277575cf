package org.afree.ui;

/**
 * [Layer]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): whether a marker is drawn behind or over
 * the series.
 */
public enum Layer {
	FOREGROUND, BACKGROUND
}
