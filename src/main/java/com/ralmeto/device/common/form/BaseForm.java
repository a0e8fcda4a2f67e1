/*
 * Empty base class for form types; it declares no fields or methods.
 */
package com.ralmeto.device.common.form;

public class BaseForm{

}
