package com.valbetro.mvm.doclist.model;

/**
 * One moved agenda of a BoardOrder (an element of its agendaSet JSON array).
 */
public class BoardOrderAgendaSet {
	private String agenda;

	public BoardOrderAgendaSet(String agenda) {
		this.agenda = agenda;
	}

	public String getAgenda() {
		return agenda;
	}
}
