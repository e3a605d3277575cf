package com.felicanetworks.mfc;

/**
 * Stands in for the FeliCa chip API's listener of activateFelica.
 */
public interface FelicaEventListener {
	void finished();

	void errorOccurred(int id, String message, AppInfo appInfo);
}
