// A small stand-in written for this project for the android-uitableview library (br.com.dina.ui).
package br.com.dina.ui.model;

/** A row of a UITableView. */
public interface IListItem {
	boolean isClickable();

	void setClickable(boolean clickable);
}
