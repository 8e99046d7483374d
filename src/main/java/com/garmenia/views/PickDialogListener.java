package com.garmenia.views;

/**
 * Callbacks of {@link PickDialog}. position indexes the list given to initListViewData. The dialog
 * has no buttons, so onLeftBtnClick and onRightBtnClick are never called.
 */
public interface PickDialogListener {
	void onLeftBtnClick();

	void onRightBtnClick();

	void onListItemClick(int position, String item);

	void onListItemLongClick(int position, String item);

	void onCancel();
}
