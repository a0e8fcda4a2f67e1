/*
 * Builds installed product rows with a thumbnail, a serial or asset tag line, and either an
 * assigned user or a customer with a due date. Every call inflates a new row instead of reusing
 * convertViewArg, so no values carry over between items. Thumbnails are fetched through the shared
 * DrawableManager from a document URL that carries tokenId. They are skipped while the hosting
 * activity reports busy scrolling. The two constructor flags choose which person line appears, and
 * showUser takes precedence.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;

import java.util.List;

public class SearchImageEquipmentListAdapter extends
    BaseListAdapter<ParcelableInstalledProduct> {
  /**
   * Session token, appended as a query parameter to each image URL.
   */
  private String tokenId;
  private DrawableManager drawableManager;
  /**
   * These defaults are always replaced by the constructor arguments.
   */
  private boolean showCustomer = true;
  private boolean showUser = false;

  public SearchImageEquipmentListAdapter(
      final List<ParcelableInstalledProduct> list, final Context ctx,
      final DrawableManager dm, final String tid, final boolean showCustomerArg,
      final boolean showUserArg) {
    super(list, ctx);
    this.tokenId = tid;
    this.drawableManager = dm;
    this.showCustomer = showCustomerArg;
    this.showUser = showUserArg;
  }

  @Override
  public View getView(final int position, final View convertViewArg,
      final ViewGroup parent) {
    final ParcelableInstalledProduct installProduct = getItem(position);
    // The recycled view is ignored; a new layout is inflated and its holder built for every
    // position.
    View convertView = inflater.inflate(
        R.layout.installed_product_list_img_item, null);
    InstalledProductViewHolder viewHolder = new InstalledProductViewHolder();
    viewHolder.nameAndCategory = (TextView) convertView
        .findViewById(R.id.ip_name_text);
    viewHolder.serialNumber = (TextView) convertView
        .findViewById(R.id.ip_serial_number_text);
    viewHolder.imageView = (ImageView) convertView
        .findViewById(R.id.asset_list_image);
    viewHolder.customerLayout = (LinearLayout) convertView
        .findViewById(R.id.ip_customer_layout);
    viewHolder.serialNumLayout = (LinearLayout) convertView
        .findViewById(R.id.ip_serial_layout);
    viewHolder.customerText = (TextView) convertView
        .findViewById(R.id.ip_customer_text);
    viewHolder.dueDateText = (TextView) convertView
        .findViewById(R.id.ip_duedate_text);

    convertView.setTag(viewHolder);

    if (position % 2 == 0) {
      convertView.setBackgroundColor(context.getResources().getColor(
          R.color.action_item_background));
    } else {
      convertView.setBackgroundColor(context.getResources().getColor(
          R.color.white));
    }
    String name = installProduct.getName();
    viewHolder.nameAndCategory.setText("" + name);

    // Only positive image ids are fetched; zero or negative ids show the no_image drawable.
    if (installProduct.getImgId() > 0) {
      viewHolder.imageId = installProduct.getImgId();
      boolean isBusyScrolling = false;
      // When the context is a scroll listener, it is read as a FormEditBaseActivity. While that
      // activity reports busy scrolling, the fetch is skipped and the image view keeps its layout
      // default.
      if (context instanceof AbsListView.OnScrollListener) {
        FormEditBaseActivity activity = (FormEditBaseActivity) context;
        isBusyScrolling = activity.isBusyScrolling();
        if (!isBusyScrolling) {
          viewHolder.imageView.setImageDrawable(null);
          viewHolder.imageView.setVisibility(View.VISIBLE);
          // For image id 42 the path is /api/device/document/42/view.html?tokenId= followed by the
          // token, prefixed by the manager's protocol and server address.
          String documentViewUrl = drawableManager.getHttpProtocol()
              + drawableManager.getServerIp() + "/api/device/document/" + installProduct.getImgId()
              + "/view.html?tokenId=" + tokenId;
          // The holder goes along with the id, URL, target view and a no_image fallback drawable;
          // its getImageId returns the id set above.
          drawableManager.fetchDrawableOnThreadNoRepeat(viewHolder,
              installProduct.getImgId(), documentViewUrl, viewHolder.imageView,
              context.getResources().getDrawable(R.drawable.no_image));
        }
      } else {
        viewHolder.imageView.setImageDrawable(null);
        viewHolder.imageView.setVisibility(View.VISIBLE);
        String documentViewUrl = drawableManager.getHttpProtocol()
            + drawableManager.getServerIp() + "/api/device/document/" + installProduct.getImgId()
            + "/view.html?tokenId=" + tokenId;
        // The same fetch as above, for contexts that do not track scrolling.
        drawableManager.fetchDrawableOnThreadNoRepeat(viewHolder,
            installProduct.getImgId(), documentViewUrl, viewHolder.imageView,
            context.getResources().getDrawable(R.drawable.no_image));
      }
    } else {
      viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(
          R.drawable.no_image));
    }
    String serialNumber = installProduct.getAssetTag();
    // The asset tag wins; a null or empty asset tag falls back to the serial number, and if both
    // are missing the whole serial layout is hidden.
    if (serialNumber == null || serialNumber.isEmpty()) {
      serialNumber = installProduct.getSerialNumber();
    }
    if (serialNumber != null && !serialNumber.isEmpty()) {
      viewHolder.serialNumber.setText(serialNumber);
      viewHolder.serialNumLayout.setVisibility(View.VISIBLE);
    } else {
      viewHolder.serialNumLayout.setVisibility(View.GONE);
    }
    // AssignedTo or Customer
    if (showUser) {
      // With showUser, the assigned user name is shown whenever it is non-null, even if it is
      // empty, and the customer is never considered.
      if (installProduct.getWoAssignedUserName() != null) {
        viewHolder.customerLayout.setVisibility(View.VISIBLE);
        viewHolder.customerText.setText(installProduct.getWoAssignedUserName());
      } else {
        viewHolder.customerLayout.setVisibility(View.GONE);
      }
    } else if (showCustomer && installProduct.getCustomerId() > 0
        && installProduct.getCustomerName() != null
        && installProduct.getCustomerName().length() > 0) {
      // The customer line needs showCustomer, a positive customer id and a non-empty name.
      viewHolder.customerLayout.setVisibility(View.VISIBLE);
      viewHolder.customerText.setText(installProduct.getCustomerName());

      // If there is a due date
      if (installProduct.getDueDate() > 0) {
        // The due date text is set only for positive dates; otherwise it keeps the newly inflated
        // layout's text.
        viewHolder.dueDateText.setText(SimpleDateUtil.formatShortDate(context,
            installProduct.getDueDate()));
      }
    } else {
      viewHolder.customerLayout.setVisibility(View.GONE);
    }

    return convertView;
  }

  /**
   * The holder is public and exposes imageId through getImageId, while its view fields stay
   * package-visible.
   */
  public class InstalledProductViewHolder {
    TextView nameAndCategory;

    TextView serialNumber;
    long imageId;
    ImageView imageView;
    LinearLayout customerLayout;
    LinearLayout serialNumLayout;
    TextView customerText;
    TextView dueDateText;

    public long getImageId() {
      return imageId;
    }
  }
}
