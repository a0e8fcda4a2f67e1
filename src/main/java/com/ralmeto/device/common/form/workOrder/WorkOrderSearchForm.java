/*
 * Empty search form that adds nothing to the base form it extends.
 */
package com.ralmeto.device.common.form.workOrder;

import com.ralmeto.device.common.form.BaseForm;

public class WorkOrderSearchForm extends BaseForm{

}
