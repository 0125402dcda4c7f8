package com.valbetro.mvm.model;

/**
 * Login answer (onLogin JSON, built by Gson; field names are the JSON keys).
 */
public class LoginResult {
	private boolean isSuccess;

	public boolean isSuccess() {
		return isSuccess;
	}
}
