package com.valbetro.mvm.doclist.model;

import android.util.SparseArray;

import java.util.LinkedList;

/**
 * A top-level row of the document list: a document, or a folder holding children by agenda key
 * with the keys in display order.
 */
public class DocListGroup {
	private String group_name;
	private String agenda;
	private boolean isFolder;
	private int type;
	private SparseArray<DocListChildren> children = new SparseArray<>();
	private LinkedList<Integer> mChildAgendaKeyListForAdapter = new LinkedList<>();

	public DocListGroup(String group_name, String agenda, boolean isFolder, int type) {
		this.group_name = group_name;
		this.agenda = agenda;
		this.isFolder = isFolder;
		this.type = type;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getAgenda() {
		return agenda;
	}

	public void setAgenda(String agenda) {
		this.agenda = agenda;
	}

	public boolean isFolder() {
		return isFolder;
	}

	public int getType() {
		return type;
	}

	public SparseArray<DocListChildren> getChildren() {
		return children;
	}

	public LinkedList<Integer> getmChildAgendaKeyListForAdapter() {
		return mChildAgendaKeyListForAdapter;
	}
}
