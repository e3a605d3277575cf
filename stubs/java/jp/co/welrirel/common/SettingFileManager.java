package jp.co.welrirel.common;

/**
 * [SettingFileManager]<br>
 * Stand-in for the maker's jp.co.welrirel.common.SettingFileManager (not in the commit): the library's
 * settings; the pause after each measurement intent is off unless set.
 */
public final class SettingFileManager {

	private static SettingFileManager instance;

	private boolean intentSleepFlag = false;
	private long intentSleepTime = 0;

	private SettingFileManager() {
	}

	/** [getInstance]<br> @return the settings */
	public static synchronized SettingFileManager getInstance() {
		if (instance == null) {
			instance = new SettingFileManager();
		}
		return instance;
	}

	/** [getIntentSleepFlag]<br> @return true: pause after each intent */
	public boolean getIntentSleepFlag() {
		return intentSleepFlag;
	}

	/** [getIntentSleepTime]<br> @return pause in ms */
	public long getIntentSleepTime() {
		return intentSleepTime;
	}
}
