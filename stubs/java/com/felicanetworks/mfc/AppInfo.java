package com.felicanetworks.mfc;

/**
 * Stands in for the FeliCa chip API's information on the application that holds the chip.
 */
public class AppInfo {
}
