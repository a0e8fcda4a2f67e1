/*
 * Holds a sent message as a Parcelable built from a SentMessageDTO or read back from a Parcel: its
 * id, send time in milliseconds, body, subject, a confirmation flag and recipient strings.
 * writeToParcel and the private Parcel constructor use the same order, with the flag as a 1/0 int
 * and the recipients as a string list.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.SentMessageDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableSentMessage implements Parcelable {

	
	public static final Creator<ParcelableSentMessage> CREATOR = new Creator<ParcelableSentMessage>() {
		public ParcelableSentMessage createFromParcel(Parcel in) {
			return new ParcelableSentMessage(in);
		}

		public ParcelableSentMessage[] newArray(int size) {
			return new ParcelableSentMessage[size];
		}
	};
	 public ParcelableSentMessage() {
     }

     /**
      * readStringList fills the list created by the field initializer, which has already run, so
      * recipients is non-null before the read.
      */
     private ParcelableSentMessage(Parcel in) {
    	 messageId = in.readLong();
    	 messageDate = in.readLong(); 
    	 message = in.readString();
    	 confirmation = in.readInt()==1;
    	 subject = in.readString();
    	 in.readStringList(recipients);
     }
     public ParcelableSentMessage(SentMessageDTO sm)
     {
    	 this.messageId = sm.getMessageId();
    	 // A missing sent date is stored as 0; otherwise its getTime value is kept.
    	 this.messageDate = sm.getSentDate()==null?0:sm.getSentDate().getTime();
    	 this.message = sm.getMessage();
    	 this.confirmation = sm.isConfirmation();
    	 this.subject = sm.getSubject();
    	 // Recipients are copied one by one into this object's own list, each cast to String, so a
    	 // non-String element would throw ClassCastException. A null recipient list leaves the
    	 // list empty.
    	 if (sm.getRecipients()!=null)
    	 {
    		 for (int i=0;i<sm.getRecipients().size();i++)
    		 {
    			 this.recipients.add((String) sm.getRecipients().get(i));
    		 }
    	 }
     }

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int arg1) {
		out.writeLong(messageId);
		out.writeLong(messageDate); 
		out.writeString(message);
		out.writeInt(confirmation?1:0);
		out.writeString(subject);
		out.writeStringList(recipients);
	}
	
	private long messageId;
	private long messageDate;
	private String message;
	private boolean confirmation;
	private String subject;
	private List<String> recipients = new ArrayList<String>();
	
	public long getMessageId() {
		return messageId;
	}
	public long getMessageDate() {
		return messageDate;
	}
	public String getMessage() {
		return message;
	}
	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}
	public void setMessageDate(long messageDate) {
		this.messageDate = messageDate;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public boolean isConfirmation() {
		return confirmation;
	}
	public void setConfirmation(boolean confirmation) {
		this.confirmation = confirmation;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public List<String> getRecipients() {
		return recipients;
	}
	public void setRecipients(List<String> recipients) {
		this.recipients = recipients;
	}
	
}
