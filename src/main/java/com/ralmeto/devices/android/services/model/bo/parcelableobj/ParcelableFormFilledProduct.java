/*
 * Carries one product line of a filled form across Android component boundaries. It is filled
 * either from a FilledProductFieldDTO or from a Parcel produced by writeToParcel, and
 * convertToFilledProductDTO turns it back into a DTO. writeToParcel and the Parcel constructor
 * share one fixed field sequence, so the two must always be edited together.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.FilledProductFieldDTO;

public class ParcelableFormFilledProduct implements Parcelable {

    protected long id;
    protected long productId;
    protected double qty;
    protected String name;
    protected double price;
    protected String serialNumbers;
    protected double rebate;
    protected double rebatePercent;
    protected boolean promo;

    /**
     * Android calls this CREATOR to rebuild instances and arrays when unparcelling;
     * createFromParcel hands the Parcel to the public Parcel constructor, which reads the fields
     * back in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<ParcelableFormFilledProduct> CREATOR = new Parcelable.Creator<ParcelableFormFilledProduct>() {
        @Override
        public ParcelableFormFilledProduct createFromParcel(Parcel source) {
            return new ParcelableFormFilledProduct(source);
        }

        @Override
        public ParcelableFormFilledProduct[] newArray(int size) {
            return new ParcelableFormFilledProduct[size];
        }
    };


    public ParcelableFormFilledProduct() {

    }

    /**
     * Copies id, product id, quantity, name, price, serial numbers and both rebate values from the
     * DTO; promo is left at its Java default of false.
     */
    public ParcelableFormFilledProduct(FilledProductFieldDTO dto) {
        id = dto.getId();
        productId = dto.getProductId();
        qty = dto.getQty();
        name = dto.getName();
        price = dto.getPrice();
        serialNumbers = dto.getSerialNumbers();
        rebate = dto.getRebate();
        rebatePercent = dto.getRebatePercent();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(productId);
        dest.writeString(name);
        dest.writeDouble(price);
        dest.writeDouble(qty);
        dest.writeString(serialNumbers);
        dest.writeDouble(rebate);
        dest.writeDouble(rebatePercent);
        // promo travels as an int, 1 for true and 0 for false.
        dest.writeInt(promo ? 1 : 0);
    }

    public ParcelableFormFilledProduct(Parcel parcel) {
        id = parcel.readLong();
        productId = parcel.readLong();
        name = parcel.readString();
        price = parcel.readDouble();
        qty = parcel.readDouble();
        serialNumbers = parcel.readString();
        rebate = parcel.readDouble();
        rebatePercent = parcel.readDouble();
        // Only an exact 1 reads back as true; any other int gives false.
        promo = parcel.readInt() == 1;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getSerialNumbers() {
        return serialNumbers;
    }

    public double getRebate() {
        return rebate;
    }

    public double getRebatePercent() {
        return rebatePercent;
    }

    public void setSerialNumbers(String serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

    public void setRebate(double rebate) {
        this.rebate = rebate;
    }

    public void setRebatePercent(double rebatePercent) {
        this.rebatePercent = rebatePercent;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Builds a new DTO on every call from the current values, so later changes to the returned DTO
     * do not flow back into this object.
     */
    public FilledProductFieldDTO convertToFilledProductDTO(){
        FilledProductFieldDTO filledProductFieldDTO = new FilledProductFieldDTO();
        filledProductFieldDTO.setId(this.id);
        filledProductFieldDTO.setName(this.name);
        filledProductFieldDTO.setPrice(this.price);
        filledProductFieldDTO.setProductId(this.productId);
        filledProductFieldDTO.setQty(this.qty);
        filledProductFieldDTO.setRebate(this.rebate);
        filledProductFieldDTO.setRebatePercent(this.rebatePercent);
        filledProductFieldDTO.setSerialNumbers(this.serialNumbers);
        return filledProductFieldDTO;
    }

    public boolean isPromo() {
        return promo;
    }

    public void setPromo(boolean promo) {
        this.promo = promo;
    }
}
