/*
 * Single-method callback that receives the current page number on each update.
 */
package com.norveza;

public interface OnPageChangedListener {
	public void onPageUpdated(int current_page);
}
