/*
 * Holds one operand of a condition or expression: its type id, a string value and the operator id
 * that combines it with the running result. fromJsonObject fills only the keys that are present
 * and leaves the others unchanged, and toString serializes the fields through Gson.
 */
package com.ralmeto.devices.android.services.model.bo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class MobiConditionalOperandBO {

    private static final long serialVersionUID = -6522975456170706968L;
    private int operandType;
    private String operandValue;
    /**
     * Zero means no combining operator, so MobiConditionalBO.getExpressionResult replaces the
     * running result with this operand.
     */
    private int expressionOperatorType;

    public int getOperandType() {
        return operandType;
    }

    public String getOperandValue() {
        return operandValue;
    }

    public void setOperandType(int operandType) {
        this.operandType = operandType;
    }

    public void setOperandValue(String operandValue) {
        this.operandValue = operandValue;
    }

    public void fromJsonObject(JsonObject lhsOperandObj) {
        if (lhsOperandObj != null) {

            if (lhsOperandObj.has("expressionOperatorType")) {
                expressionOperatorType = lhsOperandObj
                        .get("expressionOperatorType").getAsInt();
            }

            if (lhsOperandObj.has("operandType")) {
                operandType = lhsOperandObj.get("operandType").getAsInt();
            }

            if (lhsOperandObj.has("operandValue")) {
                // getAsString on a numeric JSON value returns its text, so a value of 5 is stored
                // as "5".
                operandValue = lhsOperandObj.get("operandValue").getAsString();
            }

        }

    }

    public int getExpressionOperatorType() {
        return expressionOperatorType;
    }

    public void setExpressionOperatorType(int expressionOperatorType) {
        this.expressionOperatorType = expressionOperatorType;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
