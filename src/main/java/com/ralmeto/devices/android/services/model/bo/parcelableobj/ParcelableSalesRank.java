/*
 * Carries one user's sales progress (achieved versus target, plus user name, attributes, image URL
 * and a rank number) between Android components as a Parcelable. Instances come from a
 * SalesRankDTO, from the no-arg constructor with setters, or from a Parcel through CREATOR.
 * writeToParcel and the private Parcel constructor must keep the same field order for the round
 * trip to work. getPercentCompletion turns the two amounts into a whole-number percentage.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.SalesRankDTO;

public class ParcelableSalesRank implements Parcelable {

	
	public static final Creator<ParcelableSalesRank> CREATOR = new Creator<ParcelableSalesRank>() {
		public ParcelableSalesRank createFromParcel(Parcel in) {
			return new ParcelableSalesRank(in);
		}

		public ParcelableSalesRank[] newArray(int size) {
			return new ParcelableSalesRank[size];
		}
	};
	 public ParcelableSalesRank() {
     }

     /**
      * Reads fields in exactly the order writeToParcel writes them: two doubles, a long, three
      * strings, then an int. A change on one side must be mirrored on the other, or every later
      * value shifts.
      */
     private ParcelableSalesRank(Parcel in) {	
    	 achieved = in.readDouble(); 
    	 target = in.readDouble();
    	 userId = in.readLong();
    	 userName = in.readString();
    	 userAttributes = in.readString();
    	 imageUrl = in.readString();
    	 rankId = in.readInt();
     }
     
     /**
      * rankId is not copied here, so it keeps its initial 0 until setRankId is called.
      */
     public ParcelableSalesRank(SalesRankDTO srk)
     {
    	 this.achieved = srk.getAchieved();
    	 this.target = srk.getTarget();
    	 this.userId = srk.getUserId();
    	 this.userName = srk.getUserName();
    	 this.userAttributes = srk.getUserAttributes();
    	 this.imageUrl = srk.getImageUrl();
    	 
     }

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int arg1) {
		out.writeDouble(achieved);
		out.writeDouble(target);
		out.writeLong(userId);
		out.writeString(userName);
		out.writeString(userAttributes);
		out.writeString(imageUrl);
		out.writeInt(rankId);
	}
	
	private double achieved;
	private double target;
	private long userId;
	private String userName;
	private String userAttributes;
	private String imageUrl;
	private int rankId = 0;
	
	public double getAchieved() {
		return achieved;
	}
	public double getTarget() {
		return target;
	}
	public long getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserAttributes() {
		return userAttributes;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setAchieved(double achieved) {
		this.achieved = achieved;
	}
	public void setTarget(double target) {
		this.target = target;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserAttributes(String userAttributes) {
		this.userAttributes = userAttributes;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public int getRankId() {
		return rankId;
	}
	public void setRankId(int rankId) {
		this.rankId = rankId;
	}
	
	/**
	 * The cast truncates toward zero: achieved 2 and target 3 give 66.66… and return 66. A target
	 * of 0 or less returns 0 instead of dividing by zero.
	 */
	public int getPercentCompletion()
	{
		return this.target > 0 ? (int)(this.achieved/this.target*100) : 0; 
	}
}
