package com.valbetro.mvm.model;

/**
 * A user's new alias (onChangedAlias JSON, built by Gson).
 */
public class UserAliasInfo {
	private int userIndex;
	private String alias;

	public int getUserIndex() {
		return userIndex;
	}

	public String getAlias() {
		return alias;
	}
}
