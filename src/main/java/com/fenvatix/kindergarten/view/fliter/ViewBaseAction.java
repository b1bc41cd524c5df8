/*
 * Callbacks a filter menu view implements so it can be shown and hidden.
 */
package com.fenvatix.kindergarten.view.fliter;

public interface ViewBaseAction {

	public void showMenu();

	public void hideMenu();

}
