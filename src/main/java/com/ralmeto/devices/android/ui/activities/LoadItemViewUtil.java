/*
 * Builds the rows of Android list screens for work-order assets, generic entities, delivery items,
 * parts, invoice items, asset product types and products. Each create method inflates one row
 * layout with rootLayout as parent, fills it from one parcelable model object, shades it by the
 * parity of count, picks a status icon from checked, forSearch or a status id, wires the given
 * listeners and appends the row to rootLayout. createAssetListView clears the container and calls
 * createAssetView once per item, while the three parts-and-services entry points map their own
 * model onto createPartsAndServicesViewInternal. The methods share no mutable state, so rows
 * appear in the order callers invoke them. Some rows load a product or document image through a
 * DrawableManager from a server URL that carries a token.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.InvoiceItemInventoryStatusType;
import com.ralmeto.devices.android.services.model.bo.WorkOrderPartStatusType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetProductType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPartUsed;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;

import java.util.List;

/**
 * Stateless holder of static row builders; every method takes the target ViewGroup and Context as
 * arguments, so one call touches only the container it is given.
 */
public class LoadItemViewUtil {
    /**
     * Tag passed to the shared logger, taken from the fully qualified class name.
     */
    private static final String LOG_TAG = LoadItemViewUtil.class.getName();
    /**
     * Single LogService from AndroidLogFactory used by every method; some calls log under the
     * fixed tag "MobiDebug" at error level instead of LOG_TAG.
     */
    private static final LogService Log = AndroidLogFactory.getLogService();

    /**
     * Rebuilds the whole asset list in rootLayout: one row per installed product via
     * createAssetView, or a single blank placeholder row when the list is null or empty. Every row
     * is built with checked and forSearch set to false, so each gets the non-search red asset icon
     * until something else changes it. orderListener becomes the row click and editOrderListener
     * the long click.
     */
    public static void createAssetListView(final List<ParcelableInstalledProduct> itemList, final ViewGroup rootLayout, final Context context, final View.OnClickListener orderListener,
            final View.OnClickListener editOrderListener, DrawableManager drawableManager, String tokenId) {
        Log.debug(LOG_TAG, "starting sales order list view");
        // Clearing first makes repeated calls replace the list instead of appending a second copy
        // below the old rows.
        rootLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null list and a list of size zero both take the placeholder branch, so callers need
        // not null-check.
        if (itemList != null && itemList.size() > 0) {
            // Running index passed as count; starting at 0 means the first row shows "0" and takes
            // the shaded background, the second shows "1" and is white.
            int i = 0;
            for (final ParcelableInstalledProduct item : itemList) {
                // createAssetView appends to rootLayout itself, so the loop only supplies the item
                // and its position.
                createAssetView(item, rootLayout, context, orderListener, editOrderListener, false, i, false, drawableManager, tokenId);
                i++;
            }
        } else {
            // The placeholder TextView is given no text; it only fills a 60-pixel-high slot with
            // 7-pixel padding so the container is not collapsed.
            TextView noItemText = new TextView(context);
            // FILL_PARENT is the older name of MATCH_PARENT, so the placeholder spans the
            // container's width.
            noItemText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60));
            noItemText.setPadding(7, 7, 7, 7);
            rootLayout.addView(noItemText);
        }
        Log.debug(LOG_TAG, "end item list view");
    }

    /**
     * Appends one row for an installed product: its index, name, and a second line showing the
     * asset tag or, failing that, the serial number. The status image shows a checkbox (green or
     * red) in search mode and an asset delivery icon (green or red) otherwise, chosen by checked.
     * A click in search mode turns the icon green before forwarding to itemListener.
     * drawableManager and tokenId are not read here.
     */
    public static void createAssetView(final ParcelableInstalledProduct asset, final ViewGroup rootLayout, final Context context, final View.OnClickListener itemListener,
            final View.OnClickListener editItemListener, boolean checked, int count, final boolean forSearch, DrawableManager drawableManager, String tokenId) {
        Log.debug(LOG_TAG, "starting sales order list view");
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with rootLayout as parent but attachToRoot false gives the row the container's
        // layout params without adding it yet; it is added only after it is fully set up, at the
        // end.
        final View view = inflater.inflate(R.layout.wo_asset_list_item, rootLayout, false);
        final TextView assetIndexView = (TextView) view.findViewById(R.id.asset_index);
        final TextView assetNameView = (TextView) view.findViewById(R.id.asset_name_view);
        final ImageView assetView = (ImageView) view.findViewById(R.id.asset_edit_image);
        final TextView assetCategoryView = (TextView) view.findViewById(R.id.asset_category_view);
        final ImageView assetImage = (ImageView) view.findViewById(R.id.part_image);

        // Parity of count drives the striped background: 0, 2, 4 get action_item_background and 1,
        // 3, 5 white. In Java a negative count gives -1 here, so for example -3 also gets white.
        final int mod = count % 2;
        // All four drawables are loaded before the listeners are made because the click closure
        // needs drawableGrn, and the status block further down needs all four.
        final Drawable drawableGrn = context.getResources().getDrawable(R.drawable.checkbox_checked_grn);
        final Drawable drawableRd = context.getResources().getDrawable(R.drawable.checkbox_checked_rd);
        final Drawable drawable3 = context.getResources().getDrawable(R.drawable.delivery_assets_grn);
        final Drawable drawable4 = context.getResources().getDrawable(R.drawable.delivery_assets_red);

        // Background is set before the null check, so even a null asset yields a striped row.
        if (mod == 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // A null asset is only logged: the row keeps the layout's default texts and is still given
        // listeners and added to rootLayout.
        if (asset == null) {
            Log.error(LOG_TAG, "Asset is null");
        } else {
            assetIndexView.setText("" + count);
            // Text is filled only for a positive installed product id; for id 0 or below the name
            // and category views keep whatever the layout defines, though the index is already
            // set.
            if (asset.getInstalledProductId() > 0) {
                StringBuilder builder = new StringBuilder();
                // Appending only a non-empty name means a null name shows as an empty string
                // rather than the text "null".
                if (asset.getName() != null && asset.getName().length() > 0) {
                    builder.append(asset.getName());
                }
                assetNameView.setText(builder.toString());
                // Asset tag takes priority over serial number; e.g. tag "A-17" with serial "SN9"
                // shows "A-17", an empty tag with "SN9" shows "SN9", and with neither the line is
                // hidden.
                if (asset.getAssetTag() != null && asset.getAssetTag().length() > 0) {
                    assetCategoryView.setVisibility(View.VISIBLE);
                    assetCategoryView.setText(asset.getAssetTag());
                } else if (asset.getSerialNumber() != null && asset.getSerialNumber().length() > 0) {
                    assetCategoryView.setVisibility(View.VISIBLE);
                    assetCategoryView.setText(asset.getSerialNumber());
                } else {
                    assetCategoryView.setVisibility(View.GONE);
                }
            }
            // The part image slot is hidden for every non-null asset, whatever its id.
            assetImage.setVisibility(View.GONE);
        }

        // Setting the item click listener for the View Screen
        view.setOnClickListener(new View.OnClickListener() {

            // Click handler: in search mode it marks the row green at once, before the caller's
            // listener runs; it never turns the icon back to red, so a second click leaves it
            // green.
            @Override
            public void onClick(View v) {
                // forSearch is final so the anonymous listener can capture it.
                if (forSearch) {
                    assetView.setImageDrawable(drawableGrn);
                }
                if (itemListener != null) {
                    itemListener.onClick(v);
                }
            }
        });

        // Setting the item long click listener for the View Screen
        if (editItemListener != null) {
            // Long click is registered only when an edit listener exists, so without one a long
            // press has no handler on this row.
            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    editItemListener.onClick(v);
                    // Returning true consumes the long press, so Android does not also deliver a
                    // normal click and itemListener is not triggered by it.
                    return true;
                }
            });
        }

        // Setting the status image for the performed item

        if (forSearch) {
            // Initial status icon: forSearch picks the checkbox pair and otherwise the asset
            // delivery pair, each green when checked and red when not; e.g. forSearch=false,
            // checked=true shows delivery_assets_grn.
            if (checked) {
                assetView.setImageDrawable(drawableGrn);
            } else {
                assetView.setImageDrawable(drawableRd);
            }
        } else {
            if (checked) {
                assetView.setImageDrawable(drawable3);
            } else {
                assetView.setImageDrawable(drawable4);
            }
        }
        // adding the item layout in to the root layout
        rootLayout.addView(view);
    }

    /**
     * Appends one row for a generic entity: index and name only, with the category line hidden.
     * Click, long-click and status-icon rules match createAssetView: green on click in search
     * mode, checkbox icons in search mode, asset delivery icons otherwise. drawableManager and
     * tokenId are not read.
     */
    public static void createGenericEntityView(final ParcelableGenericEntity geAsset, final ViewGroup rootLayout, final Context context, final View.OnClickListener itemListener,
            final View.OnClickListener editItemListener, boolean checked, int count, final boolean forSearch, DrawableManager drawableManager, String tokenId) {
        Log.debug(LOG_TAG, "starting sales order list view");
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the wo_ge_list_item layout, whose status image has the id asset_edit_image, the
        // same id the asset row uses.
        final View view = inflater.inflate(R.layout.wo_ge_list_item, rootLayout, false);
        final TextView geIndexView = (TextView) view.findViewById(R.id.ge_index);
        final TextView geNameView = (TextView) view.findViewById(R.id.ge_name_view);
        // geView is captured by the click listener below, so it must be final.
        final ImageView geView = (ImageView) view.findViewById(R.id.asset_edit_image);
        final TextView geCategoryView = (TextView) view.findViewById(R.id.ge_category_view);

        final int mod = count % 2;
        final Drawable drawableGrn = context.getResources().getDrawable(R.drawable.checkbox_checked_grn);
        final Drawable drawableRd = context.getResources().getDrawable(R.drawable.checkbox_checked_rd);
        final Drawable drawable3 = context.getResources().getDrawable(R.drawable.delivery_assets_grn);
        final Drawable drawable4 = context.getResources().getDrawable(R.drawable.delivery_assets_red);

        if (mod == 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        if (geAsset == null) {
            Log.error(LOG_TAG, "Asset is null");
        } else {
            geIndexView.setText("" + count);
            // As with assets, name and category are set only for a positive id; otherwise the
            // layout defaults remain under the index.
            if (geAsset.getGenericEntityId() > 0) {
                StringBuilder builder = new StringBuilder();
                if (geAsset.getName() != null && geAsset.getName().length() > 0) {
                    builder.append(geAsset.getName());
                }
                geNameView.setText(builder.toString());
                // The category view is hidden for every generic entity with a positive id; no
                // category text is ever set in this method.
                geCategoryView.setVisibility(View.GONE);
            }
        }

        // Setting the item click listener for the View Screen
        view.setOnClickListener(new View.OnClickListener() {

            // Same click behaviour as the asset row: forSearch marks the icon green, then the
            // optional itemListener runs.
            @Override
            public void onClick(View v) {
                if (forSearch) {
                    geView.setImageDrawable(drawableGrn);
                }
                if (itemListener != null) {
                    itemListener.onClick(v);
                }
            }
        });

        // Setting the item long click listener for the View Screen
        if (editItemListener != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    editItemListener.onClick(v);
                    return true;
                }
            });
        }

        // Setting the status image for the performed item

        if (forSearch) {
            // checked and forSearch choose the same four icons as createAssetView, so both row
            // kinds look alike in a list.
            if (checked) {
                geView.setImageDrawable(drawableGrn);
            } else {
                geView.setImageDrawable(drawableRd);
            }
        } else {
            if (checked) {
                geView.setImageDrawable(drawable3);
            } else {
                geView.setImageDrawable(drawable4);
            }
        }
        // adding the item layout in to the root layout
        rootLayout.addView(view);
    }

    /**
     * Appends one delivery row showing name, quantity and a status icon for a pickup or a
     * delivery. When loadEventItem is given, checked and its status id choose both the icon and
     * which quantity is shown; without it the quantity is the item's full quantity and the status
     * icon keeps the layout default. The row and its status icon both fire itemListener; forSearch
     * is not read.
     */
    public static void createDeliveryItemView(final ParcelableDeliveryItem deliveryItem, final ViewGroup rootLayout, final Context context, final View.OnClickListener itemListener,
            boolean checked, boolean forSearch, int count, ParcelableLoadEventItem loadEventItem, boolean pickUp) {
        Log.debug(LOG_TAG, "starting sales order list view");
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with rootLayout for layout params but not attached; the row is added explicitly
        // after its listeners are set.
        final View view = inflater.inflate(R.layout.delivery_list_item, rootLayout, false);
        final TextView deliveryItemIndexView = (TextView) view.findViewById(R.id.delivery_item_index);
        final TextView deliveryItemNameView = (TextView) view.findViewById(R.id.delivery_item_name_view);
        final TextView deliveryItemQtyView = (TextView) view.findViewById(R.id.delivery_item_qty_view);
        final ImageView deliveryItemStatusView = (ImageView) view.findViewById(R.id.delivery_item_status_view);

        final int mod = count % 2;

        if (mod == 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        if (deliveryItem == null) {
            Log.error(LOG_TAG, "DeliveryItem is null");
        } else {
            deliveryItemIndexView.setText("" + count);
            // A positive geId selects the generic-entity naming; otherwise the item's own name
            // plus serial numbers is used.
            if (deliveryItem.getGeId() > 0) {
                StringBuilder builder = new StringBuilder();
                // Short text wins over the generic entity name; e.g. shortText "Pump" and geName
                // "Pump unit" shows "Pump". If both are empty the name view gets an empty string.
                if (deliveryItem.getShortText() != null && deliveryItem.getShortText().length() > 0) {
                    builder.append(deliveryItem.getShortText());
                } else if (deliveryItem.getGeName() != null && deliveryItem.getGeName().length() > 0) {
                    builder.append(deliveryItem.getGeName());
                }
                // The category, when present, goes on a new line with a leading space after the
                // name, for both naming branches.
                deliveryItemNameView.setText(builder.toString());
                if (deliveryItem.getGeCategoryName() != null && deliveryItem.getGeCategoryName().length() > 0) {
                    deliveryItemNameView.append("\n " + deliveryItem.getGeCategoryName());
                }
            } else {
                // String concatenation turns a null name into the text "null" here, unlike the
                // generic-entity branch, which leaves it empty.
                deliveryItemNameView.setText("" + deliveryItem.getName());
                if (deliveryItem.getGeCategoryName() != null && deliveryItem.getGeCategoryName().length() > 0) {
                    deliveryItemNameView.append("\n " + deliveryItem.getGeCategoryName());
                }
                // Only a non-blank serial number total is appended, cut down by
                // StringUtil.shortenString with a limit of 15 and wrapped in parentheses after the
                // category.
                if (deliveryItem.getSerialNumbersTotal() != null && deliveryItem.getSerialNumbersTotal().trim().length() > 0) {
                    deliveryItemNameView.append(" (" + StringUtil.shortenString(deliveryItem.getSerialNumbersTotal(), 15) + ") ");
                }
            }
            // Default quantity is the item's full quantity; the branches below may replace it with
            // the loaded, picked-up or delivered quantity.
            deliveryItemQtyView.setText("" + deliveryItem.getQuantity());
            // Without a load event item the quantity stays at the full quantity and no status icon
            // is chosen.
            if (loadEventItem != null) {
                if (checked) {
                    deliveryItemQtyView.setText("" + loadEventItem.getQty());
                }
                // pickUp and delivery read the status ids the other way round: for pickup 3 shows
                // delivery_yes and 2 delivery_partial, for delivery 2 shows delivery_yes and 3
                // delivery_partial.
                if (pickUp) {
                    if (checked) {
                        // Checked pickup: quantity already shows loadEventItem.getQty(); a status
                        // of 3 or 2 fixes the icon, and any other status falls back to comparing
                        // quantities.
                        if (loadEventItem.getStatusId() == 3) {
                            deliveryItemStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_yes));
                        } else if (loadEventItem.getStatusId() == 2) {
                            deliveryItemStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_partial));
                        } else {
                            // Fallback for other status ids: fewer loaded than the item quantity
                            // is partial, otherwise yes; e.g. qty 2 of 5 shows delivery_partial
                            // and 5 of 5 or 6 of 5 shows delivery_yes.
                            if (loadEventItem != null && loadEventItem.getQty() < deliveryItem.getQuantity()) {
                                deliveryItemStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_partial));
                            } else {
                                deliveryItemStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_yes));
                            }
                        }
                    } else {
                        // Unchecked pickup shows the stored result: status 3 or 2 pairs the yes or
                        // partial icon with the picked-up quantity; any other status shows
                        // delivery_no with the full quantity.
                        if (loadEventItem.getStatusId() == 3) {
                            deliveryItemStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_yes));
                            // The picked-up quantity overrides the default set above only in these
                            // two status cases.
                            deliveryItemQtyView.setText("" + deliveryItem.getQuantityPickedUp());
                        } else if (loadEventItem.getStatusId() == 2) {
                            deliveryItemStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_partial));
                            deliveryItemQtyView.setText("" + deliveryItem.getQuantityPickedUp());
                        } else {
                            deliveryItemStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_no));
                            deliveryItemQtyView.setText("" + deliveryItem.getQuantity());
                        }
                    }

                } else {
                    if (checked) {
                        // Checked delivery mirrors the checked pickup logic with the status ids
                        // swapped, then the same quantity comparison for other ids.
                        if (loadEventItem.getStatusId() == 2) {
                            deliveryItemStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_yes));
                        } else if (loadEventItem.getStatusId() == 3) {
                            deliveryItemStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_partial));
                        } else {
                            // Same comparison as for pickup; e.g. 4 loaded against quantity 4
                            // counts as complete and shows delivery_yes.
                            if (loadEventItem != null && loadEventItem.getQty() < deliveryItem.getQuantity()) {
                                deliveryItemStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_partial));
                            } else {
                                deliveryItemStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_yes));
                            }
                        }
                    } else {
                        // Unchecked delivery: status 2 or 3 shows the delivered quantity with the
                        // yes or partial icon respectively.
                        if (loadEventItem.getStatusId() == 2) {
                            deliveryItemStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_yes));
                            deliveryItemQtyView.setText("" + deliveryItem.getQuantityDelivered());
                        } else if (loadEventItem.getStatusId() == 3) {
                            deliveryItemStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_partial));
                            deliveryItemQtyView.setText("" + deliveryItem.getQuantityDelivered());
                        } else {
                            // Any other status id means nothing recorded yet: red delivery_no icon
                            // and the full quantity.
                            deliveryItemStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_no));
                            deliveryItemQtyView.setText("" + deliveryItem.getQuantity());
                        }
                    }
                }
            }
        }

        // Setting the item click listener for the View Screen
        view.setOnClickListener(itemListener);
        // Setting the item click listener for the status view
        deliveryItemStatusView.setOnClickListener(itemListener);
        // adding the item layout in to the root layout
        rootLayout.addView(view);
    }

    /**
     * Appends a work-order part row with name, a "model--sku" line, the recommended quantity and a
     * green or red parts icon chosen only by checked. A checked row with a load event item shows
     * that item's quantity instead. The row click goes to itemListener; the status icon gets no
     * listener here, and forSearch and tokenId are not read.
     */
    public static void createPartView(final ParcelableWorkOrderPart part, final ViewGroup rootLayout, final Context context, final View.OnClickListener itemListener, boolean checked,
            boolean forSearch, int count, ParcelableLoadEventItem loadEventItem, DrawableManager drawableManager, String tokenId) {
        Log.debug(LOG_TAG, "starting sales order list view");
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.part_list_item, rootLayout, false);
        final TextView partIndexView = (TextView) view.findViewById(R.id.part_index);
        final TextView partNameView = (TextView) view.findViewById(R.id.part_name_view);
        final TextView partQtyView = (TextView) view.findViewById(R.id.part_qty_view);
        final ImageView partStatusView = (ImageView) view.findViewById(R.id.part_status_view);
        final TextView partCategoryView = (TextView) view.findViewById(R.id.part_category_view);
        final ImageView partImage = (ImageView) view.findViewById(R.id.part_image);

        final int mod = count % 2;

        if (mod == 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        if (part == null) {
            Log.error(LOG_TAG, "part is null");
        } else {
            partIndexView.setText("" + count);
            // Concatenation with "" makes a null name appear as "null".
            partNameView.setText("" + part.getName());
            StringBuilder builder = new StringBuilder();
            // SKU is shown only together with a model: model "X200" and SKU "55-1" gives
            // "X200--55-1", a model alone gives "X200", and a SKU without a model gives nothing.
            if (part.getModel() != null && part.getModel().trim().length() > 0) {
                builder.append(part.getModel());
                if (part.getSku() != null && part.getSku().trim().length() > 0) {
                    builder.append("--");
                    builder.append(part.getSku());
                }
            }
            // An empty second line is hidden instead of left blank so the row does not reserve its
            // height.
            if (builder.toString().length() > 0) {
                partCategoryView.setVisibility(View.VISIBLE);
                partCategoryView.setText(builder.toString());
            } else {
                partCategoryView.setVisibility(View.GONE);
            }
            // The part image is hidden in both branches, so drawableManager has no visible effect
            // on this row.
            if (drawableManager != null) {
                partImage.setVisibility(View.GONE);
            } else {
                partImage.setVisibility(View.GONE);
            }
            // Recommended quantity is the default, replaced below by the load event item quantity
            // only when the row is checked.
            partQtyView.setText("" + part.getQuantityRecomended());
            if (loadEventItem != null) {
                if (checked) {
                    partQtyView.setText("" + loadEventItem.getQty());
                }
            }

            // The status icon ignores loadEventItem and the quantities; only checked decides green
            // versus red.
            if (checked) {
                partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_parts_grn));
            } else {
                partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_parts_red));
            }

        }

        // Setting the item click listener for the View Screen
        view.setOnClickListener(itemListener);
        // adding the item layout in to the root layout
        rootLayout.addView(view);
    }

    /**
     * Same row as createPartView for a used part: it reads the product name and the used quantity,
     * a checked load event item overrides the quantity, and checked picks the green or red parts
     * icon. The part image is hidden and only the row itself receives itemListener.
     */
    public static void createPartUsedViewLoad(final ParcelableWorkOrderPartUsed part, final ViewGroup rootLayout, final Context context, final View.OnClickListener itemListener, boolean checked,
            boolean forSearch, int count, ParcelableLoadEventItem loadEventItem, DrawableManager drawableManager, String tokenId) {
        Log.debug(LOG_TAG, "starting sales order list view");
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.part_list_item, rootLayout, false);
        final TextView partIndexView = (TextView) view.findViewById(R.id.part_index);
        final TextView partNameView = (TextView) view.findViewById(R.id.part_name_view);
        final TextView partQtyView = (TextView) view.findViewById(R.id.part_qty_view);
        final ImageView partStatusView = (ImageView) view.findViewById(R.id.part_status_view);
        final TextView partCategoryView = (TextView) view.findViewById(R.id.part_category_view);
        final ImageView partImage = (ImageView) view.findViewById(R.id.part_image);

        final int mod = count % 2;

        if (mod == 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        if (part == null) {
            Log.error(LOG_TAG, "part is null");
        } else {
            partIndexView.setText("" + count);
            // Used parts supply their name through getProductName, not getName.
            partNameView.setText("" + part.getProductName());
            StringBuilder builder = new StringBuilder();
            if (part.getModel() != null && part.getModel().trim().length() > 0) {
                builder.append(part.getModel());
                if (part.getSku() != null && part.getSku().trim().length() > 0) {
                    builder.append("--");
                    builder.append(part.getSku());
                }
            }
            if (builder.toString().length() > 0) {
                partCategoryView.setVisibility(View.VISIBLE);
                partCategoryView.setText(builder.toString());
            } else {
                partCategoryView.setVisibility(View.GONE);
            }
            if (drawableManager != null) {
                partImage.setVisibility(View.GONE);
            } else {
                partImage.setVisibility(View.GONE);
            }

            // The used quantity is the default before any load-event override.
            partQtyView.setText("" + part.getQuantity());
            if (loadEventItem != null) {
                if (checked) {
                    partQtyView.setText("" + loadEventItem.getQty());
                }
            }

            if (checked) {
                partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_parts_grn));
            } else {
                partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_parts_red));
            }

        }

        // Setting the item click listener for the View Screen
        view.setOnClickListener(itemListener);
        // adding the item layout in to the root layout
        rootLayout.addView(view);
    }

    /**
     * Same part_list_item row filled from an invoice item: name, model--sku line, invoice
     * quantity, optional checked load-event quantity and a checked-based green or red icon.
     */
    public static void createInvoiceItemView(final ParcelableInvoiceItem part, final ViewGroup rootLayout, final Context context, final View.OnClickListener itemListener, boolean checked,
            boolean forSearch, int count, ParcelableLoadEventItem loadEventItem, DrawableManager drawableManager, String tokenId) {
        Log.debug(LOG_TAG, "starting sales order list view");
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.part_list_item, rootLayout, false);
        final TextView partIndexView = (TextView) view.findViewById(R.id.part_index);
        final TextView partNameView = (TextView) view.findViewById(R.id.part_name_view);
        final TextView partQtyView = (TextView) view.findViewById(R.id.part_qty_view);
        final ImageView partStatusView = (ImageView) view.findViewById(R.id.part_status_view);
        final TextView partCategoryView = (TextView) view.findViewById(R.id.part_category_view);
        final ImageView partImage = (ImageView) view.findViewById(R.id.part_image);

        final int mod = count % 2;

        if (mod == 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        if (part == null) {
            Log.error(LOG_TAG, "part is null");
        } else {
            partIndexView.setText("" + count);
            // A null invoice item name renders as "null" through concatenation.
            partNameView.setText("" + part.getName());
            StringBuilder builder = new StringBuilder();
            if (part.getModel() != null && part.getModel().trim().length() > 0) {
                builder.append(part.getModel());
                if (part.getSku() != null && part.getSku().trim().length() > 0) {
                    builder.append("--");
                    builder.append(part.getSku());
                }
            }
            if (builder.toString().length() > 0) {
                partCategoryView.setVisibility(View.VISIBLE);
                partCategoryView.setText(builder.toString());
            } else {
                partCategoryView.setVisibility(View.GONE);
            }
            if (drawableManager != null) {
                partImage.setVisibility(View.GONE);
            } else {
                partImage.setVisibility(View.GONE);
            }

            // Invoice quantity is shown unless the row is checked and a load event item is given.
            partQtyView.setText("" + part.getQuantity());
            if (loadEventItem != null) {
                if (checked) {
                    partQtyView.setText("" + loadEventItem.getQty());
                }
            }

            if (checked) {
                partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_parts_grn));
            } else {
                partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_parts_red));
            }

        }

        // Setting the item click listener for the View Screen
        view.setOnClickListener(itemListener);
        // adding the item layout in to the root layout
        rootLayout.addView(view);
    }

    /**
     * Appends a row for an asset product type showing how many have been loaded against the type's
     * required quantity, coloured red, yellow or green. loadEventItem is read with no null check,
     * so it must be non-null whenever assetProductType is non-null. checked and forSearch do not
     * affect this row.
     */
    public static void createAssetProductView(final ParcelableAssetProductType assetProductType, final ViewGroup rootLayout, final Context context, final View.OnClickListener itemListener,
            boolean checked, boolean forSearch, int count, ParcelableLoadEventItem loadEventItem, DrawableManager drawableManager, String tokenId) {
        Log.debug(LOG_TAG, "starting sales order list view");
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.part_list_item, rootLayout, false);
        final TextView partIndexView = (TextView) view.findViewById(R.id.part_index);
        final TextView partNameView = (TextView) view.findViewById(R.id.part_name_view);
        final TextView partQtyView = (TextView) view.findViewById(R.id.part_qty_view);
        final ImageView partStatusView = (ImageView) view.findViewById(R.id.part_status_view);
        final TextView partCategoryView = (TextView) view.findViewById(R.id.part_category_view);
        final ImageView partImage = (ImageView) view.findViewById(R.id.part_image);

        final int mod = count % 2;

        if (mod == 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        if (assetProductType == null) {
            Log.error(LOG_TAG, "assetProductType is null");
        } else {
            partIndexView.setText("" + count);
            partNameView.setText("" + assetProductType.getName());
            StringBuilder builder = new StringBuilder();
            if (assetProductType.getModel() != null && assetProductType.getModel().trim().length() > 0) {
                builder.append(assetProductType.getModel());
                if (assetProductType.getSku() != null && assetProductType.getSku().trim().length() > 0) {
                    builder.append("--");
                    builder.append(assetProductType.getSku());
                }
            }
            if (builder.toString().length() > 0) {
                partCategoryView.setVisibility(View.VISIBLE);
                partCategoryView.setText(builder.toString());
            } else {
                partCategoryView.setVisibility(View.GONE);
            }
            if (drawableManager != null) {
                partImage.setVisibility(View.GONE);
            } else {
                partImage.setVisibility(View.GONE);
            }

            // Starts from the loaded quantity recorded on the load event item.
            double qty = loadEventItem.getLoadedQty();
            // When a list of selected assets exists, its size replaces the loaded quantity, even
            // if that size is 0.
            if (loadEventItem.getAssetListSelectedForAssetProductType() != null) {
                qty = loadEventItem.getAssetListSelectedForAssetProductType().size();
            }
            // Plain required quantity is shown when nothing is loaded; the next branch rewrites it
            // once something is.
            partQtyView.setText("" + assetProductType.getQty());
            // qty is a double, so two selected assets against a required 5 display as "2.0/5" (the
            // second number formatted by the type's getQty).
            if (qty > 0) {
                partQtyView.setText("" + qty + "/" + assetProductType.getQty());
                // Reaching or passing the required quantity is green; e.g. 5 of 5 or 6 of 5 is
                // green and 2 of 5 is yellow.
                if (qty >= assetProductType.getQty()) {
                    partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.assetproducttype_green));
                } else {
                    partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.assetproducttype_yellow));
                }
            } else {
                // A qty of 0 or below leaves the plain required quantity and shows the red icon.
                partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.assetproducttype_red));
            }
        }

        // Setting the item click listener for the View Screen
        view.setOnClickListener(itemListener);
        // adding the item layout in to the root layout
        rootLayout.addView(view);
    }

    /**
     * Adds a parts-and-services row for a used part by passing its name, comments, product id,
     * quantity, generic flag, inventory status and part status to
     * createPartsAndServicesViewInternal. A null part adds no row at all, unlike the other
     * builders, which add an empty one.
     */
    public static void createPartsAndServicesView(final ParcelableWorkOrderPartUsed part, final ViewGroup rootLayout, final Context context, final View.OnClickListener itemListener, int count,
            boolean checked, DrawableManager drawableManager, String tokenId) {

        // Logged at error level under "MobiDebug" for every call, including those with a null
        // part.
        Log.error("MobiDebug", "adding parts and services view");

        // Check that the part is not null
        if (part != null) {
            // The part's comments become the description, which a generic part with non-empty
            // comments shows in place of its name.
            createPartsAndServicesViewInternal(part.getProductName(), part.getComments(), part.getProductId(), part.getQuantity(), part.isGenericPart(), part.getInventoryStatus(), part.getPartStatus(),
                    rootLayout, context, itemListener, count, checked, drawableManager, tokenId);
        }
    }

    /**
     * Shared row builder for the parts-and-services list. It shows either a generic part's
     * description or a name with an optional distinct description, the quantity, and a status icon
     * chosen first by partStatus and then by invStatus. The row and the status icon both fire
     * itemListener. pId, checked and tokenId are not read, and the part image is hidden.
     */
    public static void createPartsAndServicesViewInternal(String pName, String pDesc, long pId, double qty, boolean isGe, int invStatus, int partStatus, final ViewGroup rootLayout,
            final Context context, final View.OnClickListener itemListener, int count, boolean checked, DrawableManager drawableManager, String tokenId) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the parts_and_services_item layout, which has no index view, so count only drives
        // the background stripe.
        final View view = inflater.inflate(R.layout.parts_and_services_item, rootLayout, false);
        final TextView partNameView = (TextView) view.findViewById(R.id.part_name_view);
        final TextView partQtyView = (TextView) view.findViewById(R.id.part_qty_view);
        final TextView partDescView = (TextView) view.findViewById(R.id.part_desc_view);
        final ImageView partImage = (ImageView) view.findViewById(R.id.part_image);
        final ImageView partStatusView = (ImageView) view.findViewById(R.id.part_menu_image);

        final int mod = count % 2;
        if (mod == 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Getting the description of the part
        final StringBuilder partDescStringBuilder = new StringBuilder();

        // Check whether it is generic part or not
        if (isGe && (pDesc != null && !pDesc.isEmpty())) {
            // A generic part shows its description in place of the name
            partDescStringBuilder.append(StringUtil.shortenString(pDesc, 100));
            // With the name hidden, the shortened description is the only text of the row.
            partNameView.setVisibility(View.GONE);
            partDescView.setVisibility(View.VISIBLE);
            partDescView.setText(partDescStringBuilder.toString());
        } else {

            // Non-generic rows, and generic ones with no description, show the name when it is
            // non-empty and hide the name view otherwise.
            if (pName != null && pName.length() > 0) {
                partNameView.setVisibility(View.VISIBLE);
                partNameView.setText(pName);
            } else {
                partNameView.setVisibility(View.GONE);
            }

            // The description is skipped when it repeats the name ignoring case; e.g. name
            // "Filter" with description "filter" shows only "Filter", while "Oil filter 5L" would
            // be shown shortened to at most 100 characters.
            if (pDesc != null && !pDesc.isEmpty() && !pDesc.equalsIgnoreCase(pName)) {
                partDescView.setVisibility(View.VISIBLE);
                partDescView.setText(StringUtil.shortenString(pDesc, 100));
            } else {
                partDescView.setVisibility(View.GONE);
            }
        }
        // Setting the part quantity
        partQtyView.setText("" + qty);

        // In case the part status as used type we will show green tick
        if (partStatus == WorkOrderPartStatusType.USED.getId()) {
            // Order of checks matters: a part status of USED, REQUIRED or RECOMMENDED decides the
            // icon before the inventory status is looked at, so a REQUIRED part is red even when
            // its inventory status is set.
            partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_parts_grn));
        } else if (partStatus == WorkOrderPartStatusType.REQUIRED.getId() || partStatus == WorkOrderPartStatusType.RECOMMENDED.getId()) {
            // Required or recommended parts are shown in red
            partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_parts_red));
        } else if (invStatus <= 0) {
            // No inventory status set
            partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_parts_red));
        } else {
            // Only inventory statuses above 0 reach this branch; it logs the value under
            // "MobiDebug" at error level.
            Log.error("MobiDebug", " usedPart invStatus " + invStatus);
            // Back-ordered stock shows yellow; any other positive inventory status shows green.
            if (invStatus == InvoiceItemInventoryStatusType.BACK_ORDER.getId()) {
                partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_parts_yel));
            } else {
                partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_parts_grn));
            }
        }
        // Both branches hide the part image, so rows in this list never show a product picture.
        if (drawableManager != null) {
            partImage.setVisibility(View.GONE);

        } else {
            partImage.setVisibility(View.GONE);
        }
        // Setting the listeners accordingly
        view.setOnClickListener(itemListener);
        // Setting the item click listener for the status view
        partStatusView.setOnClickListener(itemListener);
        // adding the parts and services view in to the root layout
        rootLayout.addView(view);
    }

    /**
     * Adds a parts-and-services row for a recommended part by forcing the part status to
     * RECOMMENDED, which makes its icon red. It passes an empty description and an inventory
     * status of 0, and a null part adds no row.
     */
    public static void createPartsAndServicesPartRecommendedView(final ParcelableWorkOrderPart part, final ViewGroup rootLayout, final Context context, final View.OnClickListener itemListener, int count,
            boolean checked, DrawableManager drawableManager, String tokenId) {
        Log.error("MobiDebug", "adding parts and services view");

        // Check that the part is not null
        if (part != null) {
            // With an empty description the generic branch is never taken, so the name shows if it
            // is non-empty; the recommended quantity is the displayed quantity.
            createPartsAndServicesViewInternal(part.getProductName(), "", part.getProductId(), part.getQuantityRecomended(), part.isGenericPart(), 0, WorkOrderPartStatusType.RECOMMENDED.getId(),
                    rootLayout, context, itemListener, count, checked, drawableManager, tokenId);
        }
    }

    /**
     * Adds a parts-and-services row for an invoice item, passing its name, description, product
     * id, quantity and inventory status; a null item adds no row.
     */
    public static void createPartsAndServicesInvoiceItemView(final ParcelableInvoiceItem invoiceItem, final ViewGroup rootLayout, final Context context, final View.OnClickListener itemListener,
            int count, boolean checked, DrawableManager drawableManager, String tokenId) {
        Log.error("MobiDebug", "adding parts and services view");

        // Check that the part is not null
        if (invoiceItem != null) {
            // isGe is false and partStatus 0, so the icon comes from the inventory status whenever
            // 0 is none of the USED, REQUIRED or RECOMMENDED ids: red for 0 or below, yellow for
            // BACK_ORDER, green otherwise.
            createPartsAndServicesViewInternal(invoiceItem.getName(), invoiceItem.getDesc(), invoiceItem.getProductId(), invoiceItem.getQuantity(), false, invoiceItem.getInventoryStatus(), 0, rootLayout,
                    context, itemListener, count, checked, drawableManager, tokenId);
        }
    }

    /**
     * Appends a used-part row with index, product name, quantity, a grey edit icon and a delete
     * button wired to deleteItemListener. When a DrawableManager is given and the product type id
     * is not 3, it loads the product picture from the server or shows the no_image placeholder.
     * checked and forSearch are not read.
     */
    public static void createPartUsedView(final ParcelableWorkOrderPartUsed part, final ViewGroup rootLayout, final Context context, final View.OnClickListener itemListener,
            final View.OnClickListener deleteItemListener, boolean checked, boolean forSearch, int count, DrawableManager drawableManager, String tokenId) {
        Log.debug(LOG_TAG, "starting sales order list view");
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses part_used_list_item, which has the extra part_delete view wired at the end.
        final View view = inflater.inflate(R.layout.part_used_list_item, rootLayout, false);
        final TextView partIndexView = (TextView) view.findViewById(R.id.part_index);
        final TextView partNameView = (TextView) view.findViewById(R.id.part_name_view);
        final TextView partQtyView = (TextView) view.findViewById(R.id.part_qty_view);
        final ImageView partStatusView = (ImageView) view.findViewById(R.id.part_status_view);
        final ImageView partImage = (ImageView) view.findViewById(R.id.part_image);
        final ImageView deleteView = (ImageView) view.findViewById(R.id.part_delete);

        final int mod = count % 2;

        if (mod == 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // no product image for product type 3
        if (part != null && part.getProductTypeId() != 3) {
            // Without a DrawableManager no image can be fetched, so the slot is hidden.
            if (drawableManager != null) {
                // A positive product id is needed to build the image URL; otherwise the
                // placeholder is shown.
                if (part.getProductId() > 0) {
                    partImage.setImageDrawable(null);
                    partImage.setVisibility(View.VISIBLE);
                    // URL is protocol, server address, "/api/device/document/product/", the
                    // product id and "/view.html"; e.g. id 42 ends in
                    // "/product/42/view.html?tokenId=" followed by tokenId.
                    StringBuffer imageUrl = new StringBuffer(drawableManager.getHttpProtocol());
                    imageUrl.append(drawableManager.getServerIp());
                    imageUrl.append("/api/device/document/product/");
                    imageUrl.append(part.getProductId());
                    imageUrl.append("/view.html");
                    // Logged before the token is appended, so the logged URL does not contain
                    // tokenId.
                    Log.error("MobiDebug", "imageUrl of the product " + imageUrl.toString());
                    imageUrl.append("?tokenId=");
                    imageUrl.append(tokenId);
                    // Hands the URL, the target ImageView and the no_image drawable to
                    // DrawableManager.fetchDrawableOnThread; the image is cleared just before so
                    // the view shows nothing from the layout until the fetch sets it.
                    drawableManager.fetchDrawableOnThread(imageUrl.toString(), partImage, context.getResources().getDrawable(R.drawable.no_image));

                } else {
                    // Product id 0 or below: the slot stays visible with the no_image placeholder
                    // so rows keep the same shape.
                    partImage.setVisibility(View.VISIBLE);
                    partImage.setImageDrawable(context.getResources().getDrawable(R.drawable.no_image));
                }
            } else {
                partImage.setVisibility(View.GONE);
            }
        } else {
            partImage.setVisibility(View.GONE);
        }
        // The image block runs before this null check and guards part itself, so a null part still
        // gets a hidden image and an added row.
        if (part == null) {
            Log.error(LOG_TAG, "part is null");
        } else {
            partIndexView.setText("" + count);
            partNameView.setText("" + part.getProductName());
            partQtyView.setText("" + part.getQuantity());
            // Every non-null used part shows the grey edit icon; there is no status-based choice
            // on this row.
            partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.edit_grey));
        }
        // Setting the item click listener for the View Screen
        view.setOnClickListener(itemListener);
        // The delete view gets deleteItemListener as given; when that is null it receives no
        // handler.
        deleteView.setOnClickListener(deleteItemListener);
        // adding the item layout in to the root layout
        rootLayout.addView(view);
    }

    /**
     * Appends a product row with name, model--sku line, optional quantity, optional server image
     * and a status icon chosen by forSearch and checked. The row and its status icon both fire
     * itemListener.
     */
    public static void createProductView(final ParcelableProduct part, final ViewGroup rootLayout, final Context context, final View.OnClickListener itemListener, boolean checked, int count,
            final boolean forSearch, ParcelableLoadEventItem loadEventItem, DrawableManager drawableManager, String tokenId, boolean showQty) {
        // The listener is included in this error-level log, so each call records which listener
        // the row receives.
        Log.error(LOG_TAG, "starting sales order list view " + itemListener);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.part_list_item, rootLayout, false);
        final TextView partIndexView = (TextView) view.findViewById(R.id.part_index);
        final TextView partNameView = (TextView) view.findViewById(R.id.part_name_view);
        final TextView partQtyView = (TextView) view.findViewById(R.id.part_qty_view);
        final ImageView partStatusView = (ImageView) view.findViewById(R.id.part_status_view);
        final TextView partCategoryView = (TextView) view.findViewById(R.id.part_category_view);
        final ImageView partImage = (ImageView) view.findViewById(R.id.part_image);

        final int mod = count % 2;

        if (mod == 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        if (part == null) {
            Log.error(LOG_TAG, "part is null");
        } else {
            partIndexView.setText("" + count);
            partNameView.setText("" + part.getName());
            StringBuilder builder = new StringBuilder();
            if (part.getModel() != null && part.getModel().trim().length() > 0) {
                builder.append(part.getModel());
                if (part.getSku() != null && part.getSku().trim().length() > 0) {
                    builder.append("--");
                    builder.append(part.getSku());
                }
            }
            if (builder.toString().length() > 0) {
                partCategoryView.setVisibility(View.VISIBLE);
                partCategoryView.setText(builder.toString());
            } else {
                partCategoryView.setVisibility(View.GONE);
            }
            // Image loading needs both a DrawableManager and a non-empty image path from the
            // product; with a manager but no path the image view keeps its layout visibility and
            // content.
            if (drawableManager != null) {
                // getImageUrl supplies a path segment rather than a full URL; it is inserted
                // between "/api/device/document/" and "/view.html".
                if (part.getImageUrl() != null && !part.getImageUrl().isEmpty()) {
                    partImage.setImageDrawable(null);
                    partImage.setVisibility(View.VISIBLE);
                    // Built as protocol, server address, "/api/device/document/", the product's
                    // image path and "/view.html?tokenId=" plus tokenId, then fetched in the
                    // background with no_image as the drawable argument.
                    StringBuffer imageUrl = new StringBuffer(drawableManager.getHttpProtocol());
                    imageUrl.append(drawableManager.getServerIp());
                    imageUrl.append("/api/device/document");
                    imageUrl.append("/");
                    imageUrl.append(part.getImageUrl());
                    imageUrl.append("/view.html?tokenId=");
                    imageUrl.append(tokenId);
                    drawableManager.fetchDrawableOnThread(imageUrl.toString(), partImage, context.getResources().getDrawable(R.drawable.no_image));
                }
            } else {
                partImage.setVisibility(View.GONE);
            }

            // With showQty false the quantity view keeps its layout default, unless the checked
            // load-event override below sets it.
            if (showQty) {
                partQtyView.setText("" + part.getQty());
            }
            // A checked row with a load event item shows the loaded quantity, replacing the
            // product quantity even when showQty is true.
            if (loadEventItem != null) {
                if (checked) {
                    Log.error("MobiDebug", "loadEventItem qty " + loadEventItem.getQty());
                    partQtyView.setText("" + loadEventItem.getQty());
                }
            }

            // Search mode uses the checkbox icons and the normal list the parts icons, each green
            // when checked and red otherwise.
            if (forSearch) {
                if (checked) {
                    partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_checked_grn));
                } else {
                    partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_checked_rd));
                }
            } else {
                if (checked) {
                    partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_parts_grn));
                } else {
                    partStatusView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_parts_red));
                }
            }
        }

        // Setting the item click listener for the View Screen
        view.setOnClickListener(itemListener);
        // Setting the item click listener for the status view
        partStatusView.setOnClickListener(itemListener);
        // adding the item layout in to the root layout
        rootLayout.addView(view);
    }

    /**
     * Appends an asset row for a generic entity with index, name, tag or serial line, an optional
     * document image and a delete button. Both click and long click are forwarded to the one
     * OnLongClickListener, and the delete image forwards to deleteItemListener. editItemListener
     * is not read.
     */
    public static void createGenericEntityAssetView(final ParcelableInstalledProduct geAsset, final ViewGroup rootLayout, final Context context, final View.OnLongClickListener itemListener,
            final View.OnClickListener editItemListener, final View.OnClickListener deleteItemListener, int count, DrawableManager drawableManager) {
        Log.debug(LOG_TAG, "starting sales order list view");
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses ge_asset_list_item, whose views include a separate asset_image and
        // asset_delete_image.
        final View view = inflater.inflate(R.layout.ge_asset_list_item, rootLayout, false);
        final TextView assetIndexView = (TextView) view.findViewById(R.id.asset_index);
        final TextView assetNameView = (TextView) view.findViewById(R.id.asset_name_view);
        final ImageView assetView = (ImageView) view.findViewById(R.id.asset_view_image);
        final ImageView assetImage = (ImageView) view.findViewById(R.id.asset_image);
        final ImageView assetDeleteImage = (ImageView) view.findViewById(R.id.asset_delete_image);
        final TextView assetCategoryView = (TextView) view.findViewById(R.id.asset_category_view);

        final int mod = count % 2;

        if (mod == 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        if (geAsset == null) {
            Log.error(LOG_TAG, "Asset is null");
        } else {
            assetIndexView.setText("" + count);
            // Name and tag or serial follow the same rules as createAssetView and are filled only
            // for a positive installed product id.
            if (geAsset.getInstalledProductId() > 0) {
                StringBuilder builder = new StringBuilder();
                if (geAsset.getName() != null && geAsset.getName().length() > 0) {
                    builder.append(geAsset.getName());
                }
                assetNameView.setText(builder.toString());
                if (geAsset.getAssetTag() != null && geAsset.getAssetTag().length() > 0) {
                    assetCategoryView.setVisibility(View.VISIBLE);
                    assetCategoryView.setText(geAsset.getAssetTag());
                } else if (geAsset.getSerialNumber() != null && geAsset.getSerialNumber().length() > 0) {
                    assetCategoryView.setVisibility(View.VISIBLE);
                    assetCategoryView.setText(geAsset.getSerialNumber());
                } else {
                    assetCategoryView.setVisibility(View.GONE);
                }
            }
        }

        // Setting the item click listener for the View Screen
        view.setOnLongClickListener(new View.OnLongClickListener() {

            // Long press calls itemListener when present and always returns true, so the press is
            // consumed even with no listener.
            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    itemListener.onLongClick(v);
                }
                // Returning true regardless of itemListener's own result stops Android from also
                // delivering a click after the long press.
                return true;
            }
        });

        view.setOnClickListener(new View.OnClickListener() {

            // A plain click is routed to the same onLongClick handler, so taps and long presses
            // act alike; its return value is ignored.
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onLongClick(v);
                }
            }
        });
        // Setting the asset image
        if (drawableManager != null) {
            // The image is fetched only for a positive image id; geAsset is null-checked here
            // because this block runs for null assets too.
            if (geAsset != null && geAsset.getImgId() > 0) {
                assetImage.setImageDrawable(null);
                assetImage.setVisibility(View.VISIBLE);
                // URL is protocol, server address, "/api/device/document/", the image id and
                // "/view.html?tokenId=" plus the token held by the DrawableManager.
                StringBuffer imageUrl = new StringBuffer(drawableManager.getHttpProtocol());
                imageUrl.append(drawableManager.getServerIp());
                imageUrl.append("/api/device/document/");
                imageUrl.append(geAsset.getImgId());
                imageUrl.append("/view.html?tokenId=");
                // This row takes its token from drawableManager.getTokenId(), since the method has
                // no tokenId parameter.
                imageUrl.append(drawableManager.getTokenId());
                drawableManager.fetchDrawableOnThread(imageUrl.toString(), assetImage, context.getResources().getDrawable(R.drawable.no_image));

            } else {
                // No image id: show the no_image placeholder so every row keeps an image slot.
                assetImage.setVisibility(View.VISIBLE);
                assetImage.setImageDrawable(context.getResources().getDrawable(R.drawable.no_image));
            }
        } else {
            assetImage.setVisibility(View.GONE);
        }

        // The delete image forwards to deleteItemListener only when one was given; otherwise a tap
        // on it does nothing.
        assetDeleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (deleteItemListener != null) {
                    deleteItemListener.onClick(v);
                }
            }
        });

        // adding the item layout in to the root layout
        rootLayout.addView(view);
    }

}
