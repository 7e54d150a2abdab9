/*
 * Wraps a single StudySync object together with an integer status, both stored and returned
 * unchanged.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

public class StudySyncBean {

	private int status;

	private StudySync study_sync;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public StudySync getStudy_sync() {
		return study_sync;
	}

	public void setStudy_sync(StudySync study_sync) {
		this.study_sync = study_sync;
	}

}
