/*
 * Holds a document's name, agenda key and type, all set by the constructor.
 */
package com.valbetro.mvm.doclist.model;

/**
 * A document inside a folder of the document list.
 */
public class DocListChildren {
	private String child_name;
	private String agenda;
	private int type;

	public DocListChildren(String child_name, String agenda, int type) {
		this.child_name = child_name;
		this.agenda = agenda;
		this.type = type;
	}

	public String getChild_name() {
		return child_name;
	}

	/**
	 * Only the name can change later; agenda and type stay as constructed.
	 */
	public void setChild_name(String child_name) {
		this.child_name = child_name;
	}

	public String getAgenda() {
		return agenda;
	}

	public int getType() {
		return type;
	}
}
