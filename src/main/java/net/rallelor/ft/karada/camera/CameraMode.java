/*
 * Chooses the upload API and the next screen for a captured picture.
 */
package net.rallelor.ft.karada.camera;

public enum CameraMode {

	FOOD,
	PROFILE,
	BEFOREAFTER,
	;
	
}
