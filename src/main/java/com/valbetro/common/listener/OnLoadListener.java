package com.valbetro.common.listener;

/**
 * Told when a view has been loaded.
 */
public interface OnLoadListener {
	void onLoad();
}
