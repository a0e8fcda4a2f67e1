package com.ralmeto.device.common.dto;

/**
 * The kind of a planogram cell, sent as cellTypeId. A MERGE_CELL is covered by the span of a
 * neighbouring cell and gets no view of its own.
 */
public enum PlanogramCellType {
    EMPTY_CELL(1), PRODUCT_CELL(2), MERGE_CELL(3);

    private int id;

    PlanogramCellType(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }
}
