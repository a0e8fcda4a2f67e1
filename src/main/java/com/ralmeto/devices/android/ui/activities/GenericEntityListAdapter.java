/*
 * Renders each generic entity as a list row with a name, a status line and an optional image.
 * getView reuses recycled rows through a view holder kept in the view tag, and stripes the rows by
 * position. When the option's image type is positive, it asks the shared DrawableManager to
 * download the entity's image on a background thread. The image URL is built from the manager's
 * protocol and server address plus the token given to the constructor.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntityOption;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on inflater, context and getItem from BaseListAdapter, which is given the result list and
 * the context.
 */
public class GenericEntityListAdapter extends BaseListAdapter<ParcelableGenericEntity> {
	
	private ParcelableGenericEntityOption genericEntityOption;
	
	private Map<Character, Integer> alphaColorIndex = new HashMap<Character, Integer>();
	
	
	/**
	 * Sent as the tokenId query parameter on every image URL built in getView.
	 */
	String tokenId;
	
	DrawableManager drawableManager;
	
	public GenericEntityListAdapter(List<ParcelableGenericEntity> result, Context c, ParcelableGenericEntityOption genericEntityOption, 
			DrawableManager drawableManager, String tokenId) {
		super(result, c);
		this.genericEntityOption = genericEntityOption;
		this.drawableManager = drawableManager;
		this.tokenId = tokenId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GenericEntityViewHolder holder;
		// With no recycled view, a new row is inflated and its three child views are cached in a
		// holder, so later reuse skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.generic_entity_list_item, null);
			holder = new GenericEntityViewHolder();
			holder.geNameText = (TextView)convertView.findViewById(R.id.ge_name_text);
			holder.geStatusText = (TextView)convertView.findViewById(R.id.ge_status_text);
			holder.geImage = (ImageView)convertView.findViewById(R.id.ge_image);
			convertView.setTag(holder);
		} else {
			holder = (GenericEntityViewHolder)convertView.getTag();
		}
		// Even positions get the action item colour and odd ones white; the colour is set on every
		// call because a recycled row still carries its previous colour.
		if (position%2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		ParcelableGenericEntity pe = this.getItem(position);
		// A zero or negative image type hides the image with GONE, so the text takes the whole
		// row.
		if (genericEntityOption.getImageType() > 0) {
			holder.geImage.setVisibility(ImageView.VISIBLE);
			if (pe.getImageId() > 0) {
				// Clearing first stops a recycled row showing the previous entity's image during
				// the download. For example, image 42 with token t gives protocol + server +
				// "/api/device/document/42/view.html?tokenId=t".
				holder.geImage.setImageDrawable(null);
				String downloadUrl = drawableManager.getHttpProtocol() + drawableManager.getServerIp() + "/api/device/document/" + pe.getImageId() + "/view.html?tokenId=" + tokenId;
				drawableManager.fetchDrawableOnThread(downloadUrl, holder.geImage, context.getResources().getDrawable(R.drawable.no_image));
			} else {
				holder.geImage.setImageDrawable(context.getResources().getDrawable(R.drawable.no_image));
			}
		} else {
			holder.geImage.setVisibility(ImageView.GONE);
		}
		holder.geNameText.setText(pe.getName());
		// A custom status takes precedence over the category name; when both are null the status
		// line is hidden.
		if (pe.getCustomStatus() != null) {
			holder.geStatusText.setText(pe.getCustomStatus());
			holder.geStatusText.setVisibility(TextView.VISIBLE);
		} else if (pe.getCategoryName() != null) {
			holder.geStatusText.setText(pe.getCategoryName());
			holder.geStatusText.setVisibility(TextView.VISIBLE);
		} else {
			holder.geStatusText.setVisibility(TextView.GONE);
		}
		return convertView;
	}
		
	class GenericEntityViewHolder {
		TextView geNameText;
		TextView geStatusText;
		ImageView geImage;
	}
		
}
