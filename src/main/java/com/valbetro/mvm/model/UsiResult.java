package com.valbetro.mvm.model;

/**
 * Answer of the web server's usi.json (invite URL request), built by Gson.
 */
public class UsiResult {
	private InviteResult[] inviteResult;

	public InviteResult[] getInviteResult() {
		return inviteResult;
	}

	public static class InviteResult {
		private String shortUrl;

		public String getShortUrl() {
			return shortUrl;
		}
	}
}
