package com.callerix.cloudclassroom_sxgbjy.widget;

/**
 * Callbacks of {@link DelSlideListView} and the row delete buttons of its adapter.
 */
public interface OnDeleteListioner {
	/** Whether the row at position may be swiped open to show its delete button. */
	boolean isCandelete(int position);

	/** The delete button of the row at position was tapped. */
	void onDelete(int position);

	/** An open row was closed again without deleting. */
	void onBack();
}
