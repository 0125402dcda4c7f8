package com.valbetro.mvm.doclist.model;

/**
 * A move in the document list: the agendas in agendaSet are placed at baseAgenda.
 * Also built by Gson from the onBoardOrder JSON, so the field names are the JSON keys.
 */
public class BoardOrder {
	private String baseAgenda;
	private int baseLevel;
	private int sourceLevel;
	private boolean isNext;
	private int agendaCount;
	private BoardOrderAgendaSet[] agendaSet;

	public BoardOrder(String baseAgenda, int baseLevel, int sourceLevel, boolean isNext, int agendaCount, BoardOrderAgendaSet[] agendaSet) {
		this.baseAgenda = baseAgenda;
		this.baseLevel = baseLevel;
		this.sourceLevel = sourceLevel;
		this.isNext = isNext;
		this.agendaCount = agendaCount;
		this.agendaSet = agendaSet;
	}

	public String getBaseAgenda() {
		return baseAgenda;
	}

	public int getBaseLevel() {
		return baseLevel;
	}

	public int getSourceLevel() {
		return sourceLevel;
	}

	public boolean isNext() {
		return isNext;
	}

	public int getAgendaCount() {
		return agendaCount;
	}

	public BoardOrderAgendaSet[] getAgendaSet() {
		return agendaSet;
	}
}
