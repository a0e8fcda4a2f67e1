/*
 * Supported printer models, each tied to a fixed integer id, with a lookup from an id back to its
 * constant.
 */
package com.ralmeto.device.common.dto;

public enum PrinterTypeBO {

    ZEBRA_IMZ220(1),
    ZEBRA_IMZ330(2),
    DATAMAX_ONEIL(3),
    BIXOLON_SPPR210(4),
    BIXOLON_SPPR220(5),
    BIXOLON_SPP300(6),
    DATAMAX_ONEIL_APEX3(7);

    private final int id;
    PrinterTypeBO(int id) {
        this.id = id;
    }
    public int getId() { return id; }

    /**
     * Scans every constant in declaration order and returns null when no id matches, for example
     * for 0 or 8.
     */
    public static PrinterTypeBO findByID(int value){
        PrinterTypeBO[] values = PrinterTypeBO.values();
        for (PrinterTypeBO result : values) {
            if (value == result.getId()) {
                return result;
            }
        }
        return null;
    }

}
