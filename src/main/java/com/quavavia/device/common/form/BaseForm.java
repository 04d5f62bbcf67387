/*
 * Empty base type for form classes; it declares no fields or methods.
 */
package com.quavavia.device.common.form;

public class BaseForm {

}
