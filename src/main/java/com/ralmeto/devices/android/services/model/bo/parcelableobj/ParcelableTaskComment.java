/*
 * Holds one task comment (author name, time and text) so it can travel inside a ParcelableTask's
 * parcel. It is built from a TaskCommentDTO, through setters, or from a Parcel by CREATOR.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.TaskCommentDTO;

public class ParcelableTaskComment implements Parcelable {

    private String commentatorName;
    private long time;
    private String comment;

    /**
     * Reads the name, time and comment text in the same order writeToParcel writes them.
     */
    private ParcelableTaskComment(Parcel parcel) {
        commentatorName = parcel.readString();
        time = parcel.readLong();
        comment = parcel.readString();
    }

    public ParcelableTaskComment() {

    }

    /**
     * Copies the three fields directly, so taskComment must not be null.
     */
    public ParcelableTaskComment(TaskCommentDTO taskComment) {
        commentatorName = taskComment.getCommentatorName();
        time = taskComment.getTime();
        comment = taskComment.getComment();
    }

    /**
     * Any change to this order must be made in the Parcel constructor as well.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentatorName);
        dest.writeLong(time);
        dest.writeString(comment);
    }

    public static final Parcelable.Creator<ParcelableTaskComment> CREATOR = new Parcelable.Creator<ParcelableTaskComment>() {
        @Override
        public ParcelableTaskComment createFromParcel(Parcel parcel) {
            return new ParcelableTaskComment(parcel);
        }

        @Override
        public ParcelableTaskComment[] newArray(int size) {
            return new ParcelableTaskComment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCommentatorName() {
        return commentatorName;
    }

    public long getTime() {
        return time;
    }

    public String getComment() {
        return comment;
    }

    public void setCommentatorName(String commentatorName) {
        this.commentatorName = commentatorName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}
