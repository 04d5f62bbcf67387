/*
 * Adds a note to a work order through the background service and returns that work order, read
 * back after the save. The note and the work order id come from the request's "note" and
 * "workOrderId" attributes. The result carries the query type, the event and its payload.
 */
package com.quavavia.devices.android.ui.dto.query.handler;

import android.os.RemoteException;

import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

public class AddNoteQueryHandler implements BaseQueryHandler {

    /* (non-Javadoc)
     * @see com.quavavia.devices.android.ui.dto.query.handler.BaseQueryHandler#performQuery(com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO, com.quavavia.devices.android.services.MobiWorkBackgroundService)
     */
    public BaseQueryResultsDTO performQuery(
        BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService svc)
            throws RemoteException {
        ObjectQueryResultsDTO retDTO = null;

        ParcelableNote note = (ParcelableNote) requestDTO.getAttribute("note");

        // If getAttribute returns null here, unboxing to long throws NullPointerException.
        long workOrderId = (Long) requestDTO.getAttribute("workOrderId");

        // The note is added before the fetch, so the returned work order is read after the change.
        svc.addWorkOrderNote(note, workOrderId);

        //get saved workorder
        ParcelableEvent workOrder = svc.getWorkOrder(workOrderId);

        //set workorder on results object
        retDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), workOrder);

        //set obj on dto
        retDTO.setObj(workOrder.getObj());

        return retDTO;
    }

}
