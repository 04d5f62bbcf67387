/*
 * A BaseDTO subtype that declares no fields or methods of its own.
 */
package com.quavavia.device.common.dto;

public class PermissionsDTO extends BaseDTO {
}
