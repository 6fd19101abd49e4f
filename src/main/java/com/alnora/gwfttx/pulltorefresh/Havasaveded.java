package com.alnora.gwfttx.pulltorefresh;

/**
 * The saved entries as WebToShowSave lists them: the same list SaveInformation keeps, whose index
 * file WebToShowSave rewrites after a delete.
 */
public class Havasaveded {

	private static Havasaveded instance;

	/**
	 * Holds no state of its own; every call goes to the SaveInformation list.
	 */
	public static synchronized Havasaveded getInstance() {
		if (instance == null) {
			instance = new Havasaveded();
		}
		return instance;
	}

	public int getmSaveDetailedSize() {
		return SaveInformation.getInstance().getmSaveDetailedSize();
	}

	public SaveDetailed getSaveDetailed(int index) {
		return SaveInformation.getInstance().getSaveDetailed(index);
	}

	public void deleteSaveDetail(int index) {
		// Removes the entry in memory only. The index file changes when SaveInformation.saveObject
		// writes it.
		SaveInformation.getInstance().mSaveDetailed.remove(index);
	}
}
