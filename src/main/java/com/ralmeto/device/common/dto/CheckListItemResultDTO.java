package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recorded result for a checklist item. As in CheckListItemDTO, absent or null keys leave
 * fields unchanged.
 */
public class CheckListItemResultDTO extends BaseDTO {
	private static final long serialVersionUID = 973439987694805821L;
	private long checkListItemResultId;
		private long checkListItemId;
		private long userId;
		private long timestamp;
		private long resultEntityId;
		private int resultEntityTypeId;
		private String resultString;
		private long geoTagId;
		
		
		/**
		 * @return the checkListItemResultId
		 */
		public long getCheckListItemResultId() {
			return checkListItemResultId;
		}
		/**
		 * @param checkListItemResultId the checkListItemResultId to set
		 */
		public void setCheckListItemResultId(long checkListItemResultId) {
			this.checkListItemResultId = checkListItemResultId;
		}
		/**
		 * @return the checkListItemId
		 */
		public long getCheckListItemId() {
			return checkListItemId;
		}
		/**
		 * @param checkListItemId the checkListItemId to set
		 */
		public void setCheckListItemId(long checkListItemId) {
			this.checkListItemId = checkListItemId;
		}
		/**
		 * @return the userId
		 */
		public long getUserId() {
			return userId;
		}
		/**
		 * @param userId the userId to set
		 */
		public void setUserId(long userId) {
			this.userId = userId;
		}
		/**
		 * @return the timestamp
		 */
		public long getTimestamp() {
			return timestamp;
		}
		/**
		 * @param timestamp the timestamp to set
		 */
		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}
		/**
		 * @return the resultEntityId
		 */
		public long getResultEntityId() {
			return resultEntityId;
		}
		/**
		 * @param resultEntityId the resultEntityId to set
		 */
		public void setResultEntityId(long resultEntityId) {
			this.resultEntityId = resultEntityId;
		}
		/**
		 * @return the resultEntityTypeId
		 */
		public int getResultEntityTypeId() {
			return resultEntityTypeId;
		}
		/**
		 * @param resultEntityTypeId the resultEntityTypeId to set
		 */
		public void setResultEntityTypeId(int resultEntityTypeId) {
			this.resultEntityTypeId = resultEntityTypeId;
		}
		/**
		 * @return the resultString
		 */
		public String getResultString() {
			return resultString;
		}
		/**
		 * @param resultString the resultString to set
		 */
		public void setResultString(String resultString) {
			this.resultString = resultString;
		}
		/**
		 * @return the geoTagId
		 */
		public long getGeoTagId() {
			return geoTagId;
		}
		/**
		 * @param geoTagId the geoTagId to set
		 */
		public void setGeoTagId(long geoTagId) {
			this.geoTagId = geoTagId;
		}
		@Override
		public void fromJson(JSONObject res) {
			if(res!=null){
				try {
					if(!res.isNull("checkListItemResultId")){
						this.checkListItemResultId = res.getLong("checkListItemResultId");
					}

					if(!res.isNull("checkListItemId")){
						this.checkListItemId = res.getLong("checkListItemId");
					}

					if(!res.isNull("userId")){
						this.userId = res.getLong("userId");
					}

					if(!res.isNull("timestamp")){
						this.timestamp = res.getLong("timestamp");
					}

					if(!res.isNull("resultEntityId")){
						this.resultEntityId = res.getLong("resultEntityId");
					}

					if(!res.isNull("resultEntityTypeId")){
						this.resultEntityTypeId = res.getInt("resultEntityTypeId");
					}

					if(!res.isNull("resultString")){
						this.resultString = res.getString("resultString");
					}

					if(!res.isNull("geoTagId")){
						this.geoTagId = res.getLong("geoTagId");
					}
				} catch (JSONException e) {

				}
			}
		}
		/**
		 * Output keys equal the field names that fromJson reads, so the two round-trip.
		 */
		public String toJson() {
			return new Gson().toJson(this);
		}
		
	}
