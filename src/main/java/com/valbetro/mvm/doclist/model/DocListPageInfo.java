/*
 * Set once by the constructor and then only read through getters, since there are no setters.
 */
package com.valbetro.mvm.doclist.model;

/**
 * Position of the selected page in the document list (1-based) and the agendas around it.
 */
public class DocListPageInfo {
	private int currentPage;
	private int totalPage;
	private String previousPageAgenda;
	private String nextPageAgenda;
	private String currentPageAgenda;
	private String lastPageAgenda;

	/**
	 * Five agenda arguments share the type String, so swapping two of them still compiles; keep
	 * the order previous, next, first, current, last.
	 */
	public DocListPageInfo(int currentPage, int totalPage, String previousPageAgenda, String nextPageAgenda, String firstPageAgenda, String currentPageAgenda, String lastPageAgenda) {
		this.currentPage = currentPage;
		this.totalPage = totalPage;
		this.previousPageAgenda = previousPageAgenda;
		this.nextPageAgenda = nextPageAgenda;
		this.currentPageAgenda = currentPageAgenda;
		this.lastPageAgenda = lastPageAgenda;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public String getPreviousPageAgenda() {
		return previousPageAgenda;
	}

	public String getNextPageAgenda() {
		return nextPageAgenda;
	}

	public String getCurrentPageAgenda() {
		return currentPageAgenda;
	}

	public String getLastPageAgenda() {
		return lastPageAgenda;
	}
}
