/*
 * Models one condition as a join operator id, a comparison operator id and left-hand and
 * right-hand operand lists. It is built from JSON by hand through Gson's tree parser and written
 * back through Gson reflection. getConditionalArrayListFromJson parses an array of condition
 * objects and fills each through fromJsonObject, which in turn fills each operand through
 * MobiConditionalOperandBO.fromJsonObject. getExpressionResult folds an operand list into a single
 * string value and resolves field operands through two maps: from API name to field definition,
 * then from form field id to the filled value. The comparison and join operators are only stored
 * here.
 */
package com.ralmeto.devices.android.services.model.bo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobiConditionalBO {

    /**
     * Operator ids are kept as raw ints and stay zero when the JSON lacks the key.
     */
    private int joinOperatorType;
    private int operatorType;
    /**
     * Null unless set or present in the parsed JSON; an empty JSON array gives an empty list.
     */
    private List<MobiConditionalOperandBO> rhs;
    private List<MobiConditionalOperandBO> lhs;

    /**
     * Parses the text as a JSON array and converts each element in order; a top level that is not
     * an array, or an element that is not an object, makes Gson throw, and an empty array yields
     * an empty list.
     */
    public static List<MobiConditionalBO> getConditionalArrayListFromJson(
            String conditionalJson) {
        List<MobiConditionalBO> ls = new ArrayList<MobiConditionalBO>();

        JsonParser parser = new JsonParser();

        JsonElement jsonEl = parser.parse(conditionalJson);

        if (jsonEl != null) {

            JsonArray cJsonArray = jsonEl.getAsJsonArray();

            if (cJsonArray != null) {
                for (int i = 0; i < cJsonArray.size(); i++) {
                    JsonObject jobject = cJsonArray.get(i).getAsJsonObject();
                    MobiConditionalBO obj = new MobiConditionalBO();
                    obj.fromJsonObject(jobject);
                    ls.add(obj);
                }
            }
        }

        return ls;
    }

    /**
     * Fills only the keys that are present, so missing keys keep their earlier values, while a
     * present lhs or rhs key replaces that list with a new one.
     */
    public void fromJsonObject(JsonObject jobject) {

        if (jobject != null) {

            if (jobject.has("joinOperatorType")) {
                joinOperatorType = jobject.get("joinOperatorType").getAsInt();
            }
            if (jobject.has("operatorType")) {
                operatorType = jobject.get("operatorType").getAsInt();
            }
            if (jobject.has("lhs")) {
                JsonElement lhsJsonEl = jobject.get("lhs");
                lhs = new ArrayList<MobiConditionalOperandBO>();
                // Each element must be a JSON object, otherwise getAsJsonObject throws.
                JsonArray jsonArray = lhsJsonEl.getAsJsonArray();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject lhsJsonObj = jsonArray.get(i).getAsJsonObject();
                        MobiConditionalOperandBO lhsOperand = new MobiConditionalOperandBO();
                        lhsOperand.fromJsonObject(lhsJsonObj);
                        lhs.add(lhsOperand);
                    }
                }

            }
            if (jobject.has("rhs")) {
                JsonElement rhsJsonEl = jobject.get("rhs");
                rhs = new ArrayList<MobiConditionalOperandBO>();
                JsonArray jsonArray = rhsJsonEl.getAsJsonArray();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject rhsJsonObj = jsonArray.get(i).getAsJsonObject();
                        MobiConditionalOperandBO rhsOperand = new MobiConditionalOperandBO();
                        rhsOperand.fromJsonObject(rhsJsonObj);
                        rhs.add(rhsOperand);

                    }
                }
            }

        }

    }

    /**
     * Parses text whose top level must be a JSON object, then fills this instance as
     * fromJsonObject does.
     */
    public void fromJson(String conditionalJson) {
        JsonParser parser = new JsonParser();

        JsonElement jsonEl = parser.parse(conditionalJson);

        if (jsonEl != null) {

            JsonObject jobject = jsonEl.getAsJsonObject();
            fromJsonObject(jobject);
        }
    }

    /**
     * Serializes the instance fields by reflection; null operand lists are left out, as Gson does
     * by default.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public int getJoinOperatorType() {
        return joinOperatorType;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public List<MobiConditionalOperandBO> getRhs() {
        return rhs;
    }

    public List<MobiConditionalOperandBO> getLhs() {
        return lhs;
    }

    public void setJoinOperatorType(int joinOperatorType) {
        this.joinOperatorType = joinOperatorType;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    public void setRhs(List<MobiConditionalOperandBO> rhs) {
        this.rhs = rhs;
    }

    public void setLhs(List<MobiConditionalOperandBO> lhs) {
        this.lhs = lhs;
    }

    /**
     * Walks the operands from left to right, computing each one's value and combining it with the
     * running result according to that operand's own operator, with no precedence, so operands a,
     * b with ADD and c with MULTIPLY give (a + b) * c. A null or empty list returns null.
     */
    public static String getExpressionResult(
            List<MobiConditionalOperandBO> expressionList,
            Map<String, ParcelableMobiField> apiNameFieldMap,
            Map<Long, ParcelableFilledField> formfieldIdFilledFieldMap) {
        String expressionResult = null;
        if (expressionList != null) {
            for (MobiConditionalOperandBO conditionalOperandBO : expressionList) {
                // Operands of any other type, and field operands that cannot be resolved,
                // contribute an empty string.
                String tmpCurResult = "";
                // The operand value is an API name; its field's form field id then selects the
                // filled value, and a missing link at any step leaves the empty string.
                if (conditionalOperandBO.getOperandType() == MobiConditionalOperandTypeBO.MOBI_FIELD.getId()) {
                    if (conditionalOperandBO.getOperandValue() != null
                            && apiNameFieldMap != null
                            && apiNameFieldMap.containsKey(conditionalOperandBO
                                    .getOperandValue())) {
                        ParcelableMobiField mobiField = apiNameFieldMap
                                .get(conditionalOperandBO.getOperandValue());
                        if (mobiField != null
                                && formfieldIdFilledFieldMap != null
                                && formfieldIdFilledFieldMap
                                        .containsKey(mobiField
                                                .getFormFieldId())) {
                            ParcelableFilledField filledField = formfieldIdFilledFieldMap
                                    .get(mobiField.getFormFieldId());
                            if (filledField != null) {
                                tmpCurResult = filledField.getValue();

                            }
                        }

                    }

                } else if (conditionalOperandBO.getOperandType() == MobiConditionalOperandTypeBO.LITERAL.getId()) {
                    if (conditionalOperandBO.getOperandValue() != null) {
                        tmpCurResult = conditionalOperandBO.getOperandValue();
                    }
                }

                // A positive operator id combines this operand with the running result, while zero
                // or a negative id overwrites the result, so a first operand with id 0 seeds it.
                if (conditionalOperandBO.getExpressionOperatorType() > 0) {
                    MobiExpressionOperatorTypeBO operatorType = MobiExpressionOperatorTypeBO
                            .findByID(conditionalOperandBO
                                    .getExpressionOperatorType());
                    // An unknown positive id leaves the running result unchanged, so this operand
                    // is skipped.
                    if (operatorType != null) {
                        switch (operatorType) {
                            case ADD: {

                                // Both sides are parsed with 0.0 passed as the fallback, and the
                                // sum is formatted with Java's double-to-string conversion, so a
                                // sum of 3 and 4 becomes "7.0".
                                Double expResInt = StringUtil.getDoubleValue(
                                        expressionResult, 0.0);
                                Double tmpCurResultInt = StringUtil
                                        .getDoubleValue(tmpCurResult, 0.0);
                                expressionResult = "" + (expResInt.doubleValue() + tmpCurResultInt.doubleValue());
                                break;
                            }
                            case SUBSTRACT: {

                                Double expResInt = StringUtil.getDoubleValue(
                                        expressionResult, 0.0);
                                Double tmpCurResultInt = StringUtil
                                        .getDoubleValue(tmpCurResult, 0.0);
                                expressionResult = "" + (expResInt.doubleValue() - tmpCurResultInt.doubleValue());
                                break;
                            }
                            case MULTIPLY: {
                                Double expResInt = StringUtil.getDoubleValue(
                                        expressionResult, 0.0);
                                Double tmpCurResultInt = StringUtil
                                        .getDoubleValue(tmpCurResult, 0.0);
                                expressionResult = "" + (expResInt.doubleValue() * tmpCurResultInt.doubleValue());
                                break;
                            }
                            case DIVIDE: {

                                Double expResInt = StringUtil.getDoubleValue(
                                        expressionResult, 0.0);
                                Double tmpCurResultInt = StringUtil
                                        .getDoubleValue(tmpCurResult, 0.0);
                                // Double division: a zero divisor yields "Infinity", "-Infinity"
                                // or "NaN" instead of an exception.
                                expressionResult = "" + (expResInt.doubleValue() / tmpCurResultInt.doubleValue());
                                break;
                            }
                            case STRING_CONCATENATE: {
                                // Concatenating onto a null running result gives the text null
                                // followed by the operand, so a null result and "ab" give
                                // "nullab".
                                expressionResult += tmpCurResult;
                                break;
                            }

                            // Operator types other than the cases listed above also concatenate.
                            default:
                                expressionResult += tmpCurResult;
                                break;

                        }
                    }

                } else {
                    expressionResult = tmpCurResult;

                }

            }
        }
        return expressionResult;
    }

    @Override
    public String toString() {
        // Produces the same JSON as toJson.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
