/*
 * Holds one note in a backend response event of type 1643 when built with the status-only or
 * offline constructor. The error constructor takes its type from the caller instead. The note is
 * null until setNote is called.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.NotesDTO;

public class NoteBackendResponseEvent extends BackendResponseEvent {
	
	protected NotesDTO note;
	
	public NoteBackendResponseEvent(int statusCode){
		super(1643, statusCode, false);
	}
	
	public NoteBackendResponseEvent(int statusCode, boolean offline){
		super(1643, statusCode, offline);
	}
	
	public NoteBackendResponseEvent(int type, int statusCode, int errorCode, String errorMessage, boolean isUsingOfflineData) {
		super(type, statusCode, errorCode, errorMessage, isUsingOfflineData);
	}

	public NotesDTO getNote() {
		return note;
	}

	public void setNote(NotesDTO note) {
		this.note = note;
	}

}
