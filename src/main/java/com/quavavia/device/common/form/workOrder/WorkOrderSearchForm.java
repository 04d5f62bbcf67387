/*
 * Search form for work orders that adds nothing to BaseForm.
 */
package com.quavavia.device.common.form.workOrder;

import com.quavavia.device.common.form.BaseForm;

public class WorkOrderSearchForm extends BaseForm
{
	
}
