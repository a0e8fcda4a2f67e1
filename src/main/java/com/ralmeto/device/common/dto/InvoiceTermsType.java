package com.ralmeto.device.common.dto;

import android.content.Context;

/**
 * Payment terms of an invoice. The id is the number of days until payment is due, and the
 * invoice stores it as its netTerms (an id of 30 is "Net 30").
 */
public enum InvoiceTermsType {
    DUE_ON_RECEIPT(0), NET_15(15), NET_30(30), NET_45(45), NET_60(60);

    private int id;

    InvoiceTermsType(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    /**
     * The label shown and printed for a netTerms value: 0 is "Due on receipt" and any other
     * number of days n is "Net n".
     */
    public static String getName(Context context, int id) {
        if (id == DUE_ON_RECEIPT.getId()) {
            return "Due on receipt";
        }
        return "Net " + id;
    }
}
