package com.valbetro.mvm.model;

/**
 * One supported conference type (an element of the onSupportMvConfType JSON array, built by Gson).
 */
public class LayoutSettingInfo {
	private int mvConfType;

	public int getMvConfType() {
		return mvConfType;
	}
}
