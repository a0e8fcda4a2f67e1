/*
 * Binds a store's products to rows showing name, price or cost, and quantity, with the price
 * settings given once through the constructor. Rows are reused through a ProductViewHolder stored
 * in the view tag. Unlike the search product adapters, these rows get no alternating background
 * and no category or SKU text.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;

import java.util.List;

public class SearchStoreProductListAdapter extends BaseListAdapter<ParcelableProduct> {

    /**
     * When set, the row shows the price, formatted with currencySymbol and currencyFraction; this
     * takes precedence over canViewCost.
     */
    private boolean canViewPrice;
    private boolean canViewCost;
    private String currencySymbol;
    private int currencyFraction;

    public SearchStoreProductListAdapter(List<ParcelableProduct> listItems, Context context, String currencySymbol,
            boolean canViewPrice, boolean canViewCost, int currencyFraction) {
        super(listItems, context);
        this.canViewPrice = canViewPrice;
        this.canViewCost = canViewCost;
        this.currencySymbol = currencySymbol;
        this.currencyFraction = currencyFraction;
    }

    class ProductViewHolder{
        TextView nameText;
        TextView priceText;
        TextView availableQtyText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProductViewHolder holder;

        // Child views are looked up once per inflated row; recycled rows read the holder back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_store_product_list_item, null);

            holder = new ProductViewHolder();

            holder.nameText = (TextView)convertView.findViewById(R.id.product_name_text);
            holder.priceText = (TextView)convertView.findViewById(R.id.product_price_text);
            holder.availableQtyText = (TextView)convertView.findViewById(R.id.product_qty_text);

            convertView.setTag(holder);
        } else {
            // view already inflated
            holder = (ProductViewHolder) convertView.getTag();
        }

        ParcelableProduct product = getItem(position);

        holder.nameText.setText(product.getName());
        // With neither flag set, the price text is not written.
        if(canViewPrice){
            holder.priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, product.getPrice(), currencyFraction));
        } else if(canViewCost){
            holder.priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, product.getCost(), currencyFraction));
        }
        // Concatenating with an empty string turns the quantity into its decimal text.
        holder.availableQtyText.setText(""+product.getQty());

        return convertView;
    }
}
