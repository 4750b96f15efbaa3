package com.norveno.cn.adapter;

/**
 * Callback of list adapters: flag 1010 when the load-more footer is shown (position 2), 1012 for
 * a row action at position.
 */
public interface AdapterReturnListener {
	/**
	 * Called from getView, so the footer flag can arrive again each time the footer is redrawn.
	 */
	void execute(int flag, int position);
}
