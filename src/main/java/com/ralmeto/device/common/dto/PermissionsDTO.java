/*
 * Declares no fields or methods of its own and only adds a separate type on top of BaseDTO.
 */
package com.ralmeto.device.common.dto;

public class PermissionsDTO extends BaseDTO {

}
