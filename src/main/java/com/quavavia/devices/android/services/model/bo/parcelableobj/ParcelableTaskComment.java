/*
 * Parcelable copy of a single task comment (author name, time, text), built from a TaskCommentDTO
 * or read back from a Parcel; ParcelableTask keeps a list of these and parcels them one by one.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.TaskCommentDTO;

public class ParcelableTaskComment implements Parcelable{
  private String commentatorName;
  private long time;
  private String comment;

  public ParcelableTaskComment() {
  }


  /**
   * taskCommentDTO is dereferenced at once, so null throws NullPointerException.
   */
  public ParcelableTaskComment(TaskCommentDTO taskCommentDTO){
    this.commentatorName=taskCommentDTO.getCommentatorName();
    this.time=taskCommentDTO.getTime();
    this.comment=taskCommentDTO.getComment();
  }

  /**
   * Reads name, time and comment in the same order writeToParcel writes them.
   */
  private ParcelableTaskComment(Parcel in){
    commentatorName=in.readString();
    time=in.readLong();
    comment=in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(commentatorName);
    out.writeLong(time);
    out.writeString(comment);
  }

  /**
   * Android finds this static CREATOR field by name, and ParcelableTask relies on it when it reads
   * its comment list.
   */
  public static final Parcelable.Creator<ParcelableTaskComment> CREATOR = new Parcelable.Creator<ParcelableTaskComment>() {
    public ParcelableTaskComment createFromParcel(Parcel in) {
      return new ParcelableTaskComment(in);
    }

    public ParcelableTaskComment[] newArray(int size) {
      return new ParcelableTaskComment[size];
    }
  };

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
