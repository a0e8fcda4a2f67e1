/*
 * Binds product search results to text-only list rows showing the name with its category,
 * SKU/model, price or cost, and stock quantity. Display settings come once through the
 * constructor, and getView applies them to each row. Recycled rows are reused through a
 * ProductViewHolder kept in the view tag. The row rules match SearchProductImageListAdapter,
 * except that this class inflates search_product_list_item, loads no image, and removes an empty
 * SKU/model line with GONE rather than INVISIBLE.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;

import java.util.List;

public class SearchProductListAdapter extends BaseListAdapter<ParcelableProduct> {

    /**
     * Price display wins over cost when both flags are set; with neither set, the price text is
     * not written.
     */
    private boolean canViewPrice;
    private boolean canViewCost;
    private String currencySymbol;
    /**
     * Only toggles the stock line's visibility; the text is filled in either way.
     */
    private boolean manageInventory;
    private DrawableManager drawableManager;
    private String tokenId;
    /**
     * Passed with currencySymbol to StringUtil.getFormattedCurrencyString.
     */
    private int currencyFraction;

    public SearchProductListAdapter(List<ParcelableProduct> listItems, Context context, String currencySymbol,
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

    class ProductViewHolder{
        TextView nameText;
        TextView skuText;
        TextView priceText;
        TextView availableQtyText;
        TextView modelText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ParcelableProduct product = getItem(position);

        ProductViewHolder holder;

        // A recycled view is reused only when the product has no image URL; a product with one
        // always gets a newly inflated row, even though this layout shows no image.
        if ((product.getImageUrl() != null && product.getImageUrl().length() > 0) || convertView == null) {
            convertView = inflater.inflate(R.layout.search_product_list_item, null);

            holder = new ProductViewHolder();

            holder.nameText = (TextView)convertView.findViewById(R.id.product_name_text);
            holder.modelText = (TextView)convertView.findViewById(R.id.product_modelsku_text);
            holder.priceText = (TextView)convertView.findViewById(R.id.product_price_text);
            holder.availableQtyText = (TextView)convertView.findViewById(R.id.product_qty_text);

            convertView.setTag(holder);
        } else {
            // view already inflated
            holder = (ProductViewHolder) convertView.getTag();
        }

        // Set the alternate product list row color
        if (position % 2 == 0) {
            // Even positions use action_item_background and odd ones white; this is set on every
            // bind because recycled rows change position.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        StringBuilder sbName = new StringBuilder();
        sbName.append(product.getName());

        StringBuilder sbCategory = new StringBuilder();
        // Category and subcategory join as Category/Sub. A null category drops the subcategory,
        // and an empty but non-null category with subcategory Power yields "/Power".
        if(product.getCategoryName()!=null){
            sbCategory.append(product.getCategoryName());
            if(product.getSubCategoryName()!=null&&product.getSubCategoryName().length()>0){
                sbCategory.append("/");
                sbCategory.append(product.getSubCategoryName());
            }
        }

        String category = sbCategory.toString();
        // For example, name Drill with category Tools/Power gives "Drill (Tools/Power)".
        if(category.length()>0){
            sbName.append(" (");
            sbName.append(sbCategory.toString());
            sbName.append(")");
        }

        // get name
        holder.nameText.setText(sbName);

        // get model/sku
        StringBuilder sbModelSku = new StringBuilder();
        // Skips null or whitespace-only values; SKU A1 and model X give "A1  X  " before
        // shortenString limits it to 30.
        if(product.getSku()!=null&&product.getSku().trim().length()>0){
            sbModelSku.append(product.getSku());
            sbModelSku.append("  ");
        }
        if(product.getModel()!=null&&product.getModel().trim().length()>0){
            sbModelSku.append(product.getModel());
            sbModelSku.append("  ");
        }
        // only display model/sku if it is there
        if(sbModelSku.toString().length()>0){
            holder.modelText.setVisibility(View.VISIBLE);
            holder.modelText.setText(StringUtil.shortenString(sbModelSku.toString(), 30));
        } else {
            // GONE collapses the line, so the row shrinks when there is neither a SKU nor a model.
            holder.modelText.setVisibility(View.GONE);
        }

        // set price - only display if cost or price is allowed
        if(canViewPrice) {
            holder.priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, product.getPrice(), currencyFraction));
        } else if(canViewCost){
            holder.priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, product.getCost(), currencyFraction));
        }

        // The stock label is concatenated directly with the quantity.
        holder.availableQtyText.setText(context.getResources().getString(R.string.sales_order_stock)+product.getQty());

        if(manageInventory){
            holder.availableQtyText.setVisibility(View.VISIBLE);
        } else {
            holder.availableQtyText.setVisibility(View.GONE);
        }

        return convertView;
    }
}
