/*
 * Builds each row of a list of installed products paired with beacon tags, showing a name or tag
 * id, battery and signal icons, and a product picture. getView inflates the row layout, fills an
 * InstalledProductViewHolder with its widgets, stores it as the row's tag, then sets every field
 * from the item at that position. Pictures are fetched asynchronously through the shared
 * DrawableManager, using a server path built from the image id and the session token given to the
 * constructor. When the hosting context is a scroll listener, fetching is skipped while it reports
 * busy scrolling.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;

import java.util.List;

/**
 * Beacon asset list adapter
 * 
 */
public class BeaconAssetListAdapter extends
		BaseListAdapter<ParcelableInstalledProduct> {

	private DrawableManager drawableManager;
	/**
	 * Session token appended as the tokenId query parameter of every image request.
	 */
	private String tokenId;

	public BeaconAssetListAdapter(List<ParcelableInstalledProduct> listItems,
			Context context, DrawableManager drawableManager, String sessionId) {
		super(listItems, context);
		this.tokenId = sessionId;
		this.drawableManager = drawableManager;
	}

	/**
	 * A new row is inflated on every call, so the holder and tag always belong to a fresh view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ParcelableInstalledProduct aInstalledProduct = (ParcelableInstalledProduct) getItem(position);

		convertView = inflater.inflate(R.layout.installed_product_beacon_list_item, null);
		InstalledProductViewHolder holder = new InstalledProductViewHolder();
		holder.beaconBatteryImage = (ImageView) convertView.findViewById(R.id.beacon_battery_img);
		holder.beaconStrengthImage = (ImageView) convertView.findViewById(R.id.beacon_signal_img);
		holder.nameAndCategory = (TextView) convertView
				.findViewById(R.id.ip_name_text);
		holder.imageView = (ImageView) convertView
				.findViewById(R.id.asset_list_image);
		convertView.setTag(holder);

		// Alternating stripes: even positions (0, 2, ...) use the action item background, odd ones
		// white.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.white));
		}
		StringBuilder text = new StringBuilder();
		text.append(aInstalledProduct.getName());
		if (aInstalledProduct.getBeaconTagObj() != null){
			// Battery level is bucketed in steps of 20; for example 35 fails <20 but passes <40,
			// giving battery_40, and anything 80 or higher gives battery_100.
			int batteryLevel = aInstalledProduct.getBeaconTagObj().getBatteryLife();
			if(batteryLevel < 20){
				holder.beaconBatteryImage.setImageDrawable(context.getResources().getDrawable(R.drawable.battery_20));
			}else if(batteryLevel< 40){
				holder.beaconBatteryImage.setImageDrawable(context.getResources().getDrawable(R.drawable.battery_40));
			}else if(batteryLevel<60){
				holder.beaconBatteryImage.setImageDrawable(context.getResources().getDrawable(R.drawable.battery_60));
			}else if(batteryLevel<80){
				holder.beaconBatteryImage.setImageDrawable(context.getResources().getDrawable(R.drawable.battery_80));
			}else{
				holder.beaconBatteryImage.setImageDrawable(context.getResources().getDrawable(R.drawable.battery_100));
			}
			int strength = aInstalledProduct.getBeaconTagObj().getRssi();
			// RSSI is normally a negative dBm value, so its magnitude is bucketed instead; -45
			// becomes 45 and lands in the <60 band, showing signal_60.
			if(strength < 0){
				strength = -strength;
			}
			if(strength < 20){
				holder.beaconStrengthImage.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_20));
			}else if(strength< 40){
				holder.beaconStrengthImage.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_40));
			}else if(strength<60){
				holder.beaconStrengthImage.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_60));
			}else if(strength<80){
				holder.beaconStrengthImage.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_80));
			}else{
				holder.beaconStrengthImage.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_100));
			}
		}

		
		// A positive installed product id marks a real product, shown by name with the tag id on a
		// second line when a tag exists; tag-only rows show just the tag id, and rows with neither
		// keep the layout's text.
		if(aInstalledProduct.getInstalledProductId()>0){
			holder.nameAndCategory.setText(text.toString());
			if(aInstalledProduct.getBeaconTagObj() != null){
				holder.nameAndCategory.append("\n");
				holder.nameAndCategory.append(aInstalledProduct.getBeaconTagObj().getTagId());
			}
		}else if(aInstalledProduct.getBeaconTagObj() != null){
			holder.nameAndCategory.setText(aInstalledProduct.getBeaconTagObj().getTagId());
		}
		if (aInstalledProduct.getImgId() > 0) {
			// Recorded in the holder, which is handed to the fetch call and exposes it through
			// getImageId.
			holder.imageId = aInstalledProduct.getImgId();
			// Only a scroll-listening host is asked whether it is scrolling, via a cast to
			// FormEditBaseActivity; while it is, no request is made and the layout's default image
			// stays.
			if (context instanceof AbsListView.OnScrollListener) {
				if (!((FormEditBaseActivity) context).isBusyScrolling()) {
					// Cleared first so the view stays blank until the fetch supplies the picture
					// or the no_image fallback passed as the last argument.
					holder.imageView.setImageDrawable(null);
					holder.imageView.setVisibility(View.VISIBLE);
					String strUrl = 
							"https://"
							+ drawableManager.getServerIp() + "/api/device/document/"
							+ aInstalledProduct.getImgId()
							+ "/view.html?tokenId="
							+ tokenId;
					drawableManager.fetchDrawableOnThreadNoRepeatBeacon(holder, aInstalledProduct
							.getImgId(), strUrl, holder.imageView, context
							.getResources().getDrawable(R.drawable.no_image));

				}
			} else {
				holder.imageView.setImageDrawable(null);
				holder.imageView.setVisibility(View.VISIBLE);
				String strUrl = 
						"https://"
								+ drawableManager.getServerIp() + "/api/device/document/"
								+ aInstalledProduct.getImgId()
								+ "/view.html?tokenId="
								+ tokenId;
				drawableManager.fetchDrawableOnThreadNoRepeatBeacon(holder, aInstalledProduct
						.getImgId(), strUrl, holder.imageView, context
						.getResources().getDrawable(R.drawable.no_image));
			}
		} else {
			// Without an image id, real products show no_image while tag-only rows show the
			// generic beacon icon.
			if(aInstalledProduct.getInstalledProductId()>0){
			holder.imageView.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.no_image));
			}else{
				holder.imageView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.beacon));
		
			}
		}
		return convertView;
	}

	/**
	 * Widgets of one row plus the image id requested for it, kept as the row view's tag.
	 */
	public class InstalledProductViewHolder {
		TextView nameAndCategory;
		ImageView imageView;
		ImageView beaconBatteryImage;
		ImageView beaconStrengthImage;
		long imageId;

		public long getImageId() {
			return imageId;
		}

	}

}
