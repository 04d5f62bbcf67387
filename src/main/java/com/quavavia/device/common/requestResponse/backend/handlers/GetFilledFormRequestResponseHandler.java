/*
 * Retrieves the filled copy of a form for a given holder, checking pending sync data and sync
 * state before going to the backend. processRequestAndResponse runs those checks and, when none of
 * them returns early, delegates to the base handler, whose body comes from buildSubRequest. When
 * the reply element is null or misnamed, getResponseFromCacheOrReturnError tries the cached filled
 * form, then an empty filled form built from the cached form definition, and only then an error
 * event. updateCache stores successful network results, but holder type 1 filled forms are neither
 * read from nor written to this cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.MobiFormDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.FilledFormBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.sync.SyncableFilledFormItem;
import com.quavavia.device.common.sync.SyncableItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetFilledFormRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetFilledFormRequestResponseHandler.class
            .getName();
    /**
     * Recorded at construction, so the network time logged in getResponseFromXml counts from
     * handler creation.
     */
    private long startTime;

    public GetFilledFormRequestResponseHandler() {
        startTime = System.currentTimeMillis();
    }

    @Override
    protected int getType() {
        return 1620;
    }

    @Override
    protected String buildSubRequest(RequestContext rc, String requestTag, BaseDTO params, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // For id 7 the path is /api/device/form/7/filledForm.html before getUrl resolves it.
        String url = getUrl("/api/device/form/" + id + "/filledForm.html");
        rc.setUrl(url);

        StringBuffer buffer = new StringBuffer();
        // Unlike the by-id handler, params is required here: a null throws on the first getter.
        FilledFormDTO dto = (FilledFormDTO) params;

        buffer.append("<formHolderTypeId>").append(dto.getFormHolderType())
                .append("</formHolderTypeId>");
        buffer.append("<formId>").append(dto.getFormId()).append("</formId>");
        buffer.append("<refId>").append(dto.getRefId()).append("</refId>");

        return buffer.toString();
    }

    @Override
    protected String getRequestElementName() {
        return "filledForm";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int error, String contents) {
        return new FilledFormBackendResponseEvent(getType(), status, error,
                contents, false);
    }

    @Override
    public MobiEvent processRequestAndResponse(long requestId, BaseDTO paramsDTO) {

        FilledFormDTO params = (FilledFormDTO) paramsDTO;
        if (params != null) {
            // Holder type 1 leaves filledId at 0, so every pre-check below is skipped. Otherwise a
            // positive filled form id wins over the sync id; for example, filledFormId 0 and
            // syncId 15 give 15.
            long filledId = 0;
            // holder type 1 = form
            if (params.getFormHolderType() != 1) {
                if (params.getFilledFormId() > 0) {
                    filledId = params.getFilledFormId();
                } else {
                    filledId = params.getSyncId();
                }
            }
            if (filledId > 0) {
                try {
                    // The sync lookup is keyed by requestId, not filledId. A hit returns the
                    // pending DTO, marked as from cache and from sync, with no network call, and
                    // any exception just moves on to the next check.
                    SyncableItem syncItem = this.mC.getMobiSyncService().getSyncableItem(requestId, 1);
                    if (syncItem != null) {
                        SyncableFilledFormItem filledFormsyncItem = (SyncableFilledFormItem) syncItem;
                        FilledFormBackendResponseEvent event = new FilledFormBackendResponseEvent(1, false);
                        event.setFilledForm(filledFormsyncItem.getFilledFormDTO());
                        event.setFromCache(true);
                        event.setFromSync(true);
                        return event;
                    }
                } catch (Exception e) {
                }

                String filledFormId = String.valueOf(filledId);
                // The sync-process key is the id plus "_3", so 15 becomes "15_3". While that key
                // is in a sync process, the request fails at once with status 2, error code 26 and
                // the current connection status.
                filledFormId += "_" + 3;
                if (mC.getMobiCacheService().ifInSyncProcess(filledFormId)) {
                    FilledFormBackendResponseEvent event = new FilledFormBackendResponseEvent(2, false);
                    event.setErrorCode(26);
                    event.setFromCache(false);
                    event.setFromSync(false);
                    event.setConnectionStatus(mC.getConnectionStatus());
                    return event;
                }
                // holder type 2 = customer
                if (params.getFormHolderType() == 2) {
                    // Only ref ids above this threshold are passed to getRealCustomerId; smaller
                    // ones go on to the backend.
                    if (params.getRefId() > 9223372034707292160L) {
                        long id = mC.getMobiCacheService().getRealCustomerId(params.getRefId());
                        if (id > 0) {
                            // Local customer already has a real id: report a pending customer sync
                            FilledFormBackendResponseEvent event = new FilledFormBackendResponseEvent(2, false);
                            event.setErrorCode(27);
                            event.setFromCache(false);
                            event.setFromSync(false);
                            event.setConnectionStatus(mC.getConnectionStatus());
                            return event;
                        }
                    }

                }
            }
        }
        // Reached for null params, holder type 1 or a non-positive filledId, or when no check
        // above returned.
        return super.processRequestAndResponse(requestId, paramsDTO);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor parser, Element childElement) {
        Log.e("MOBITRACK", "Time took for getFilledForm() network call" + (System.currentTimeMillis() - startTime));
        long startTime = 0;
        Vector<BaseDTO> list = new Vector<BaseDTO>();
        FilledFormDTO dtos = null;

        // status 2 = error, reason 16 = invalid XML
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
        }
        if (!childElement.getName().equals(getChildElementName())) {
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"" + getChildElementName() + "\"");
        }

        // The shadowing local times only parseFilledFormXml.
        startTime = System.currentTimeMillis();
        dtos = XmlParsingUtil.parseFilledFormXml(childElement, parser);

        Log.e("MOBITRACK", "Time took for getFilledForm() parsing " + (System.currentTimeMillis() - startTime));

        FilledFormBackendResponseEvent event = new FilledFormBackendResponseEvent(1, false);
        event.setFilledForm(dtos);
        return event;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int errorEventStatus, int errorEventReason, String errorEventMessage) {
        FilledFormBackendResponseEvent event = null;
        FilledFormDTO ff = (FilledFormDTO) dto;
        FilledFormDTO filledForm = null;
        CustomerDTO customer = null;

        // Holder type 1 skips the cached filled-form lookup and goes straight to the
        // form-definition path.
        if (ff.getFormHolderType() != 1) {
            try {
                filledForm = mC.getMobiCacheService()
                        .getFilledForm(ff.getFilledFormId(), ff.getRefId(),
                                ff.getFormId(), ff.getFormHolderType());
            } catch (Exception e) {
            }
        }
        if (filledForm != null) {
            event = new FilledFormBackendResponseEvent(1);
            event.setFilledForm(filledForm);
        } else {
            boolean generateEmptyFilledForm = false;
            MobiFormDTO mobiForm = null;

            try {
                // The form definition comes from the cache by form id; if it is missing or the
                // lookup throws, the result is the error event.
                mobiForm = mC.getMobiCacheService().getMobiForm(
                        ff.getFormId());

            } catch (Exception e) {
            }

            if (mobiForm != null) {
                // A customer holder gets an empty form only when the cached customer exists and
                // either marks this form as empty or is a new customer; otherwise the error event
                // is returned.
                if (ff.getFormHolderType() == 2) {

                    try {
                        customer = mC.getMobiCacheService().getCustomer(ff.getRefId());
                    } catch (Exception e) {
                    }

                    if (customer != null
                            && (customer.isEmptyFilledForm(ff.getFormId()) || customer
                            .isNewCustomer())) {
                        generateEmptyFilledForm = true;
                    }
                } else if (ff.getFormHolderType() == 3) {
                    try {
                        mC.getMobiCacheService().getWorkOrder(ff.getRefId());
                    } catch (Exception e) {
                    }
                    // Holder type 3, like any type other than 2, always qualifies for the empty
                    // form, whatever the work order lookup returns or throws.
                    generateEmptyFilledForm = true;

                } else {
                    generateEmptyFilledForm = true;
                }

                if (generateEmptyFilledForm) {
                    // getEmptyFilledFormDTO may return null, and in that case the error event is
                    // used instead.
                    FilledFormDTO f = mobiForm.getEmptyFilledFormDTO();
                    if (f != null) {
                        event = new FilledFormBackendResponseEvent(1);
                        event.setFilledForm(f);
                    } else {
                        event = (FilledFormBackendResponseEvent) getResponseEvent(errorEventStatus, errorEventReason, errorEventMessage);
                    }
                } else {
                    event = (FilledFormBackendResponseEvent) getResponseEvent(errorEventStatus, errorEventReason, errorEventMessage);
                }
            } else {
                event = (FilledFormBackendResponseEvent) getResponseEvent(errorEventStatus, errorEventReason, errorEventMessage);
            }
        }

        return event;
    }

    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent response) {
        // Only fresh status 1 results are stored, and holder type 1 is skipped to match the read
        // side at the fallback lookup.
        if ((response.getStatus() == 1) && (!response.isFromCache())) {
            FilledFormBackendResponseEvent event = (FilledFormBackendResponseEvent) response;
            FilledFormDTO ff = (FilledFormDTO) dto;
            if (ff.getFormHolderType() != 1) {
                FilledFormDTO filledform = event.getFilledForm();
                filledform.setFormHolderType(ff.getFormHolderType());
                filledform.setRefId(ff.getRefId());

                try {
                    // Times just the cache write; this local is separate from the field.
                    long startTime = System.currentTimeMillis();
                    mC.getMobiCacheService().setFilledForm(filledform);
                    Log.e("MOBITRACK", "Time took for getFilledForm() caching " + (System.currentTimeMillis() - startTime));

                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public String getChildElementName() {
        return "filledForm";
    }
}
