/*
 * Binds product search results to list rows that show a picture, the name with its category,
 * SKU/model, price or cost, and stock. The list owner passes the products and display settings
 * once, through the constructor, and getView reads them for each row. Rows whose product has an
 * image URL are inflated fresh, and their picture is requested from the server on a background
 * thread through the shared DrawableManager. This is skipped while the hosting
 * ImageListBaseActivity reports it is busy scrolling. Rows without an image may reuse a recycled
 * view, and their image slot is hidden.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;

import java.util.List;

public class SearchProductImageListAdapter extends BaseListAdapter<ParcelableProduct> {

    /**
     * When true, the row shows the product price, and this takes precedence over canViewCost; when
     * both are false the price text is not written.
     */
    private boolean canViewPrice;
    private boolean canViewCost;
    private String currencySymbol;
    /**
     * Only toggles whether the stock line is visible; the stock text is filled in either way.
     */
    private boolean manageInventory;
    /**
     * Supplies the protocol and server address for image URLs and runs the threaded fetch into the
     * row's ImageView.
     */
    private DrawableManager drawableManager;
    /**
     * Appended as the tokenId query parameter of every image URL built in getView.
     */
    private String tokenId;
    /**
     * Passed with currencySymbol to StringUtil.getFormattedCurrencyString to format the price or
     * cost.
     */
    private int currencyFraction;

    public SearchProductImageListAdapter(List<ParcelableProduct> listItems, Context context, String currencySymbol,
                                         boolean canViewPrice, boolean canViewCost, boolean manageInventory, DrawableManager drawableManager, String tokenId, int currencyFraction) {
        super(listItems, context);
        this.canViewPrice = canViewPrice;
        this.canViewCost = canViewCost;
        this.currencySymbol = currencySymbol;
        this.manageInventory = manageInventory;
        this.drawableManager = drawableManager;
        this.tokenId = tokenId;
        this.currencyFraction = currencyFraction;
    }

    /**
     * Holds the row's child views in the view tag so a reused row avoids repeated findViewById
     * lookups.
     */
    class ProductViewHolder {
        TextView nameText;
        TextView skuText;
        TextView priceText;
        TextView availableQtyText;
        TextView modelText;
        ImageView productImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ParcelableProduct product = getItem(position);

        ProductViewHolder holder;

        // A new row is inflated when no view is offered for reuse or when the product has an image
        // URL, so every row with an image gets its own freshly inflated ImageView; only image-less
        // products take the holder from a recycled view's tag.
        if ((product.getImageUrl() != null && product.getImageUrl().length() > 0) || convertView == null) {
            convertView = inflater.inflate(R.layout.search_product_image_list_item, null);

            holder = new ProductViewHolder();

            holder.nameText = (TextView) convertView.findViewById(R.id.product_name_text);
            holder.modelText = (TextView) convertView.findViewById(R.id.product_modelsku_text);
            holder.priceText = (TextView) convertView.findViewById(R.id.product_price_text);
            holder.availableQtyText = (TextView) convertView.findViewById(R.id.product_qty_text);
            holder.productImage = (ImageView) convertView.findViewById(R.id.product_list_image);

            convertView.setTag(holder);
        } else {
            // view already inflated
            holder = (ProductViewHolder) convertView.getTag();

        }

        // Set the alternate product list row color
        if (position % 2 == 0) {
            // Even positions 0, 2, 4 get action_item_background and odd ones white; this is set on
            // every bind because a recycled row may come back at a position of the other parity.
            convertView.setBackgroundColor(context.getResources().getColor(com.ralmeto.devices.android.R.color.action_item_background));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(com.ralmeto.devices.android.R.color.white));
        }

        StringBuilder sbName = new StringBuilder();
        sbName.append(product.getName());

        StringBuilder sbCategory = new StringBuilder();
        // Builds Category/Sub; the subcategory is ignored when the category is null, so Tools and
        // Power give "Tools/Power", while a null category with Power gives nothing.
        if (product.getCategoryName() != null) {
            sbCategory.append(product.getCategoryName());
            if (product.getSubCategoryName() != null && product.getSubCategoryName().length() > 0) {
                sbCategory.append("/");
                sbCategory.append(product.getSubCategoryName());
            }
        }

        Log.e("MobiDebug", "Product Image url " + product.getImageUrl());

        if (product.getImageUrl() != null && product.getImageUrl().length() > 0) {

            // Loading is skipped only when the context is both a scroll listener and an
            // ImageListBaseActivity whose isBusyScrolling returns true; any other context always
            // loads.
            boolean isNotScrolling = true;
            if (context instanceof AbsListView.OnScrollListener) {
                if (context instanceof ImageListBaseActivity) {

                    if (((ImageListBaseActivity) context).isBusyScrolling()) {

                        // if scrolling - don't load image
                        isNotScrolling = false;

                    }

                }
            }

            if (isNotScrolling) {

                // ensure the image is initially reset and cleared
                holder.productImage.setImageDrawable(null);

                // set visibility
                holder.productImage.setVisibility(View.VISIBLE);

                // The URL is the protocol and server address, then /api/device/document/, the
                // product's image path, /view.html, and the session token as the tokenId query.
                String imageUrl = drawableManager.getHttpProtocol() + drawableManager.getServerIp() + "/api/device/document/" + product.getImageUrl() + "/view.html?tokenId=" + tokenId;

                // Retrieve the image from the url on a thread, with a default picture
                drawableManager.fetchDrawableOnThread(imageUrl, holder.productImage, context.getResources().getDrawable(R.drawable.no_image));
            }
        } else {
            // use invisible to avoid refresh
            holder.productImage.setVisibility(View.INVISIBLE);
        }

        String category = sbCategory.toString();
        // Appends the category in parentheses: name Drill with Tools/Power becomes "Drill
        // (Tools/Power)", and with no category the name stands alone.
        if (category.length() > 0) {
            sbName.append(" (");
            sbName.append(sbCategory.toString());
            sbName.append(")");
        }

        // get name
        holder.nameText.setText(sbName);

        // get model/sku
        StringBuilder sbModelSku = new StringBuilder();
        // Each present SKU and model is followed by two spaces, so A1 and X give "A1  X  ", which
        // shortenString then limits to 30; values blank after trimming are skipped, but others are
        // appended untrimmed.
        if (product.getSku() != null && product.getSku().trim().length() > 0) {
            sbModelSku.append(product.getSku());
            sbModelSku.append("  ");
        }
        if (product.getModel() != null && product.getModel().trim().length() > 0) {
            sbModelSku.append(product.getModel());
            sbModelSku.append("  ");
        }
        // only display model/sku if it is there
        if (sbModelSku.toString().length() > 0) {
            holder.modelText.setVisibility(View.VISIBLE);
            holder.modelText.setText(StringUtil.shortenString(sbModelSku.toString(), 30));
        } else {
            // INVISIBLE keeps the line's space in the row layout, unlike GONE.
            holder.modelText.setVisibility(View.INVISIBLE);
        }

        // set price - only display if cost or price is allowed
        if (canViewPrice) {
            holder.priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, product.getPrice(), currencyFraction));
        } else if (canViewCost) {
            holder.priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, product.getCost(), currencyFraction));
        }

        // The stock label resource is joined directly with the quantity, with no separator added
        // here.
        holder.availableQtyText.setText(context.getResources().getString(R.string.sales_order_stock) + product.getQty());

        if (manageInventory) {
            holder.availableQtyText.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the stock line from the layout when inventory is not managed.
            holder.availableQtyText.setVisibility(View.GONE);
        }

        return convertView;
    }
}
