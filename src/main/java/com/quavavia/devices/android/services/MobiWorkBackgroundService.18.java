package com.quavavia.devices.android.services;
import android.os.Binder;
import android.os.RemoteException;
import android.util.Log;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.dto.BranchListDTO;
import com.quavavia.device.common.dto.ContactDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.dto.EntityCopyFormsDTO;
import com.quavavia.device.common.dto.EstimateDTO;
import com.quavavia.device.common.dto.InvoiceDTO;
import com.quavavia.device.common.dto.InvoiceDiscountDTO;
import com.quavavia.device.common.dto.InvoiceTaxDTO;
import com.quavavia.device.common.dto.PlanogramAuditDTO;
import com.quavavia.device.common.dto.StockAuditDTO;
import com.quavavia.device.common.dto.StoreAuditDTO;
import com.quavavia.device.common.dto.WarehouseDTO;
import com.quavavia.device.common.dto.billing.CustomerCreditBalanceUpdateDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PlanogramAuditBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PlanogramBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockAuditBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StoreAuditBackendResponseEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBranchList;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomerCreditUpdate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityCopyForms;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceDiscount;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceTax;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStoreAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapts the Parcelable objects used by bound clients to the DTOs that MobiController takes, and
 * wraps each backend reply in a ParcelableEvent. Every method that returns a ParcelableEvent ends
 * with a fallback, so it never returns null. Either the backend result comes back, or the
 * no-controller event from getNoMobicontrollerEvent() does.
 */
public class MobiWorkBackgroundService extends BaseBackgroundService implements MobiEventListener {


  /**
   * A null value means no controller is available. The ParcelableEvent methods check it before
   * every call and fall back to getNoMobicontrollerEvent().
   */
  private MobiController mobiController;

   public ParcelableEvent saveStoreAudit(ParcelableStoreAudit parcelableStoreAudit) throws RemoteException {

      ParcelableEvent<ParcelableStoreAudit> parcelableEvent=null;

      if(mobiController!=null){
         StoreAuditDTO storeAuditDTO=parcelableStoreAudit.convertToDTO();
         StoreAuditBackendResponseEvent backendResponseEvent=mobiController.saveStoreAudit(storeAuditDTO);

         // Only status 1 is treated as success. Any other value produces an event with no payload
         // that carries just the backend event, so the caller reads the status and details from
         // it.
         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelableStoreAudit>(ParcelableEvent.class,backendResponseEvent);
         }else{
            // The parameter is replaced with the audit the backend returned, so the caller gets
            // the saved version with any fields the backend set, not the object it sent.
            parcelableStoreAudit=new ParcelableStoreAudit(backendResponseEvent.getStoreAuditDTO());
            parcelableEvent=new ParcelableEvent<ParcelableStoreAudit>(ParcelableStoreAudit.class,parcelableStoreAudit,backendResponseEvent);
         }
      }

      // Reached only when mobiController is null, because both status branches assign the event.
      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent getStoreAudit(long id) throws RemoteException {

      ParcelableEvent<ParcelableStoreAudit> parcelableEvent=null;

      if(mobiController!=null){
         StoreAuditBackendResponseEvent backendResponseEvent=mobiController.getStoreAudit(id);

         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelableStoreAudit>(ParcelableEvent.class,backendResponseEvent);
         }else{
            ParcelableStoreAudit parcelableStoreAudit=new ParcelableStoreAudit(backendResponseEvent.getStoreAuditDTO());
            parcelableEvent=new ParcelableEvent<ParcelableStoreAudit>(ParcelableStoreAudit.class,parcelableStoreAudit,backendResponseEvent);
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   /**
    * Returns a list payload in one event; on failure the event holds no list.
    */
   public ParcelableEvent<ParcelableStoreAudit> getStoreAuditList(long lingingDocumentId) throws RemoteException {

      ParcelableEvent<ParcelableStoreAudit> parcelableEvent=null;

      if(mobiController!=null){
         ListBackendResponseEvent backendResponseEvent=mobiController.getStoreAuditList(lingingDocumentId);

         if(backendResponseEvent.getStatus()!=1){
            // On failure no list is built. The event holds only the type tag and the backend
            // event.
            parcelableEvent= new ParcelableEvent<ParcelableStoreAudit>(ParcelableString.class,backendResponseEvent);
         }else{

            List<ParcelableStoreAudit> parcelableStoreAuditList=new ArrayList<>();
            StoreAuditDTO storeAuditDTO=null;
            // A success reply with a null list still produces a success event carrying an empty
            // list, not a failure.
            if(backendResponseEvent.getList()!=null) {
               for (int i = 0; i < backendResponseEvent.getList().size(); i++) {
                  // Each element is cast to StoreAuditDTO. An element of any other type throws
                  // ClassCastException, and no event is returned.
                  storeAuditDTO = (StoreAuditDTO) backendResponseEvent.getList().get(i);
                  ParcelableStoreAudit parcelableStoreAudit = new ParcelableStoreAudit(storeAuditDTO);
                  parcelableStoreAuditList.add(parcelableStoreAudit);
               }
            }
            parcelableEvent=new ParcelableEvent<ParcelableStoreAudit>(ParcelableStoreAudit.class,parcelableStoreAuditList,backendResponseEvent);
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent editCustomerCredit(ParcelableCustomerCreditUpdate parcelableCustomerCreditUpdate) throws RemoteException {
      // The conversion runs before the controller check, so it happens even when the call ends
      // with the no-controller event.
      CustomerCreditBalanceUpdateDTO customerCreditBalanceUpdateDTO=parcelableCustomerCreditUpdate.convertToCustomerCreditBalanceUpdateDTO();

      ParcelableEvent<ParcelableCustomer> parcelableEvent=null;

      if(mobiController!=null){
         CustomerBackendResponseEvent backendResponseEvent=mobiController.editCustomerCredit(customerCreditBalanceUpdateDTO);

         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent=new ParcelableEvent<ParcelableCustomer>(ParcelableEvent.class,backendResponseEvent);
         }else{
            // The payload is the customer from the reply, so the caller sees the credit balance
            // after the edit.
            parcelableEvent=new ParcelableEvent<ParcelableCustomer>(ParcelableCustomer.class,new ParcelableCustomer(backendResponseEvent.getCustomer()),backendResponseEvent);
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent savePlanogramAudit(ParcelablePlanogramAudit parcelablePlanogramAudit) throws RemoteException {

      ParcelableEvent<ParcelablePlanogramAudit> parcelableEvent=null;

      if(mobiController!=null){
         PlanogramAuditDTO planogramAuditDTO=parcelablePlanogramAudit.convertToPlanogramAuditDTO();
         PlanogramAuditBackendResponseEvent planogramAuditBackendResponseEvent=mobiController.savePlanogramAudit(planogramAuditDTO);

         if(planogramAuditBackendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelablePlanogramAudit>(ParcelableEvent.class,planogramAuditBackendResponseEvent);
         }else{
            // The input reference is overwritten with the audit returned by the backend before it
            // is wrapped.
            parcelablePlanogramAudit=new ParcelablePlanogramAudit(planogramAuditBackendResponseEvent.getPlanogramAuditDTO());
            parcelableEvent=new ParcelableEvent<ParcelablePlanogramAudit>(ParcelablePlanogramAudit.class,parcelablePlanogramAudit,planogramAuditBackendResponseEvent);
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent getPlanogramAudit(long id) throws RemoteException {
      ParcelableEvent<ParcelablePlanogramAudit> parcelableEvent=null;

      if(mobiController!=null){
         PlanogramAuditBackendResponseEvent planogramAuditBackendResponseEvent=mobiController.getPlanogramAudit(id);

         if(planogramAuditBackendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelablePlanogramAudit>(ParcelableEvent.class,planogramAuditBackendResponseEvent);
         }else{
            ParcelablePlanogramAudit parcelablePlanogramAudit=new ParcelablePlanogramAudit(planogramAuditBackendResponseEvent.getPlanogramAuditDTO());
            parcelableEvent=new ParcelableEvent<ParcelablePlanogramAudit>(ParcelablePlanogramAudit.class,parcelablePlanogramAudit,planogramAuditBackendResponseEvent);
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent getPlanogram(long id) throws RemoteException {
      ParcelableEvent<ParcelablePlanogram> parcelableEvent=null;

      if(mobiController!=null){
         PlanogramBackendResponseEvent planogramBackendResponseEvent=mobiController.getPlanogram(id);

         if(planogramBackendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelablePlanogram>(ParcelableEvent.class,planogramBackendResponseEvent);
         }else{
            ParcelablePlanogram parcelablePlanogram=new ParcelablePlanogram(planogramBackendResponseEvent.getPlanogramDTO());
            parcelableEvent=new ParcelableEvent<ParcelablePlanogram>(ParcelablePlanogram.class,parcelablePlanogram,planogramBackendResponseEvent);
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent copyEntityForms(ParcelableEntityCopyForms parcelableEntityCopyForms) throws RemoteException {

      ParcelableEvent<ParcelableString> parcelableEvent=null;

      if(mobiController!=null){
         EntityCopyFormsDTO entityCopyFormsDTO=parcelableEntityCopyForms.convertToDTO();
         BackendResponseEvent backendResponseEvent=mobiController.copyEntityForms(entityCopyFormsDTO);

         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelableString>(ParcelableEvent.class,backendResponseEvent);
         }else{
            // Success here carries no data of its own. The string payload is a fixed placeholder,
            // and the outcome is in the wrapped backend event.
            ParcelableString parcelableString=new ParcelableString("");
            parcelableEvent=new ParcelableEvent<ParcelableString>(ParcelableString.class,parcelableString,backendResponseEvent);
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent getWarehouseList() throws RemoteException {

      ParcelableEvent<ParcelableWarehouse> parcelableEvent=null;

      if(mobiController!=null){
         ListBackendResponseEvent listBackendResponseEvent=mobiController.getWarehouseList();

         if(listBackendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelableWarehouse>(ParcelableString.class,listBackendResponseEvent);
         }else{

            List<ParcelableWarehouse> parcelableWarehouseList=new ArrayList<>();
            WarehouseDTO warehouseDTO=null;
            if(listBackendResponseEvent.getList()!=null) {
               for (int i = 0; i < listBackendResponseEvent.getList().size(); i++) {
                  // Elements are cast to WarehouseDTO, so the controller's list must hold only
                  // that type.
                  warehouseDTO = (WarehouseDTO) listBackendResponseEvent.getList().get(i);
                  ParcelableWarehouse parcelableWarehouse = new ParcelableWarehouse(warehouseDTO);
                  parcelableWarehouseList.add(parcelableWarehouse);
               }
            }
            parcelableEvent=new ParcelableEvent<ParcelableWarehouse>(ParcelableWarehouse.class,parcelableWarehouseList,listBackendResponseEvent);
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent getCustomerInvoiceList(long customerId) throws RemoteException {

      ParcelableEvent<ParcelableInvoice> parcelableEvent=null;

      if(mobiController!=null){
         ListBackendResponseEvent listBackendResponseEvent=mobiController.getCustomerInvoiceList(customerId);

         if(listBackendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelableInvoice>(ParcelableString.class,listBackendResponseEvent);
         }else{

            List<ParcelableInvoice> parcelableInvoiceList=new ArrayList<>();
            InvoiceDTO invoiceDTO=null;
            if(listBackendResponseEvent.getList()!=null) {
               for (int i = 0; i < listBackendResponseEvent.getList().size(); i++) {
                  // Elements are cast to InvoiceDTO; a null list gives an empty success list.
                  invoiceDTO = (InvoiceDTO) listBackendResponseEvent.getList().get(i);
                  ParcelableInvoice parcelableInvoice = new ParcelableInvoice(invoiceDTO);
                  parcelableInvoiceList.add(parcelableInvoice);
               }
            }
            parcelableEvent=new ParcelableEvent<ParcelableInvoice>(ParcelableInvoice.class,parcelableInvoiceList,listBackendResponseEvent);
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent updateWarehouse(ParcelableWarehouse parcelableWarehouse) throws RemoteException {

      ParcelableEvent<ParcelableWarehouse> parcelableEvent=null;

      // A null warehouse never reaches the controller. It gets the same no-controller event as a
      // missing controller, so callers cannot tell these two cases apart from the result.
      if(parcelableWarehouse!=null) {
         WarehouseDTO warehouseDTO=parcelableWarehouse.convertToDTO();
         if(mobiController!=null){
            ListBackendResponseEvent listBackendResponseEvent=mobiController.updateWarehouse(warehouseDTO);

            if(listBackendResponseEvent.getStatus()!=1){
               parcelableEvent= new ParcelableEvent<ParcelableWarehouse>(ParcelableString.class,listBackendResponseEvent);
            }else{

               List<ParcelableWarehouse> parcelableWarehouseList=new ArrayList<>();
               WarehouseDTO invoiceDTO=null;
               if(listBackendResponseEvent.getList()!=null) {
                  for (int i = 0; i < listBackendResponseEvent.getList().size(); i++) {
                     invoiceDTO = (WarehouseDTO) listBackendResponseEvent.getList().get(i);
                     ParcelableWarehouse parcelableWarehouse2 = new ParcelableWarehouse(invoiceDTO);
                     parcelableWarehouseList.add(parcelableWarehouse2);
                  }
               }
               // The update replies with a list, so the caller gets warehouses as the backend
               // returns them, not the single object it sent.
               parcelableEvent=new ParcelableEvent<ParcelableWarehouse>(ParcelableWarehouse.class,parcelableWarehouseList,listBackendResponseEvent);
            }
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent addCustomerContact(ParcelableContact parcelableContact) throws RemoteException {

      ParcelableEvent<ParcelableContact> parcelableEvent=null;

      // A null contact also falls through to the no-controller event, the same result as having no
      // controller at all.
      if(parcelableContact!=null) {
         ContactDTO contactDTO=parcelableContact.convertToDTO();
         if(mobiController!=null){
            ListBackendResponseEvent listBackendResponseEvent=mobiController.addCustomerContact(contactDTO);

            if(listBackendResponseEvent.getStatus()!=1){
               parcelableEvent= new ParcelableEvent<ParcelableContact>(ParcelableString.class,listBackendResponseEvent);
            }else{

               List<ParcelableContact> parcelableContactList=new ArrayList<>();
               ContactDTO invoiceDTO=null;
               if(listBackendResponseEvent.getList()!=null) {
                  for (int i = 0; i < listBackendResponseEvent.getList().size(); i++) {
                     invoiceDTO = (ContactDTO) listBackendResponseEvent.getList().get(i);
                     ParcelableContact parcelableContactReturned = new ParcelableContact(invoiceDTO);
                     parcelableContactList.add(parcelableContactReturned);
                  }
               }
               // Adding a contact replies with a list of contacts built from the backend reply,
               // not just the one that was added.
               parcelableEvent=new ParcelableEvent<ParcelableContact>(ParcelableContact.class,parcelableContactList,listBackendResponseEvent);
            }
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent addDiscount(ParcelableInvoiceDiscount parcelableInvoiceDiscount) throws RemoteException {
      InvoiceDiscountDTO invoiceDiscountDTO=parcelableInvoiceDiscount.convertToDTO();

      ParcelableEvent<ParcelableInvoiceDiscount> parcelableEvent=null;
      if(mobiController!=null){
         ObjectBackendResponseEvent backendResponseEvent=mobiController.addDiscount(invoiceDiscountDTO);

         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent=new ParcelableEvent<ParcelableInvoiceDiscount>(ParcelableEvent.class,backendResponseEvent);
         }else{
            // getObject() is cast to InvoiceDiscountDTO, so the controller must put that type in
            // the reply on success.
            parcelableEvent=new ParcelableEvent<ParcelableInvoiceDiscount>(ParcelableInvoiceDiscount.class,new ParcelableInvoiceDiscount((InvoiceDiscountDTO)backendResponseEvent.getObject()),backendResponseEvent);
         }
      }
      else{
         // With no controller, this asks the base service to start and still answers this call
         // with the no-controller event. The discount is not retried here, so the caller has to
         // repeat the request later.
         start();
      }

      if(parcelableEvent==null) {
         parcelableEvent = getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent removeDiscount(ParcelableInvoiceDiscount parcelableInvoiceDiscount) throws RemoteException {
      InvoiceDiscountDTO invoiceDiscountDTO=parcelableInvoiceDiscount.convertToDTO();

      ParcelableEvent<ParcelableInvoiceDiscount> parcelableEvent=null;
      if(mobiController!=null){
         ObjectBackendResponseEvent backendResponseEvent=mobiController.removeDiscount(invoiceDiscountDTO);

         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent=new ParcelableEvent<ParcelableInvoiceDiscount>(ParcelableEvent.class,backendResponseEvent);
         }else{
            parcelableEvent=new ParcelableEvent<ParcelableInvoiceDiscount>(ParcelableInvoiceDiscount.class,new ParcelableInvoiceDiscount((InvoiceDiscountDTO)backendResponseEvent.getObject()),backendResponseEvent);
         }
      }
      else{
         // Same as addDiscount: start() is triggered, and this call still returns the
         // no-controller event without removing anything.
         start();
      }

      if(parcelableEvent==null) {
         parcelableEvent = getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent updateTax(ParcelableInvoiceTax parcelableInvoiceTax) throws RemoteException {
      InvoiceTaxDTO invoiceTaxDTO=parcelableInvoiceTax.convertToDTO();

      ParcelableEvent<ParcelableInvoice> parcelableEvent=null;
      if(mobiController!=null){
         // Logged at error level on every call with a controller, not only when the call fails.
         Log.e("MobiDebug","in MobiController calling updateTax()");
         ObjectBackendResponseEvent backendResponseEvent=mobiController.updateTax(invoiceTaxDTO);

         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent=new ParcelableEvent<ParcelableInvoice>(ParcelableEvent.class,backendResponseEvent);
         }else{
            // The object in the reply is cast to InvoiceDTO, so the caller receives the whole
            // invoice, not just the tax entry.
            parcelableEvent=new ParcelableEvent<ParcelableInvoice>(ParcelableInvoice.class,new ParcelableInvoice((InvoiceDTO)backendResponseEvent.getObject()),backendResponseEvent);
         }
      }
      else{
         // The tax update is not retried after start(); this call returns the no-controller event.
         start();
      }

      if(parcelableEvent==null) {
         parcelableEvent = getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent cloneEstimate(long srcEstimateId) throws RemoteException {
      ParcelableEvent<ParcelableEstimate> parcelableEvent=null;
      if(mobiController!=null){
         ObjectBackendResponseEvent backendResponseEvent=mobiController.cloneEstimate(srcEstimateId);

         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent=new ParcelableEvent<ParcelableEstimate>(ParcelableEvent.class,backendResponseEvent);
         }else{
            // The success payload is the new estimate from the backend, cast to EstimateDTO, not
            // the source estimate.
            parcelableEvent=new ParcelableEvent<ParcelableEstimate>(ParcelableEstimate.class,new ParcelableEstimate((EstimateDTO)backendResponseEvent.getObject()),backendResponseEvent);
         }
      }
      else{
         start();
      }

      if(parcelableEvent==null) {
         parcelableEvent = getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent storeAuditUpdateInventory(ParcelableStoreAudit parcelableStoreAudit) throws RemoteException {

      ParcelableEvent<ParcelableStoreAudit> parcelableEvent=null;

      if(mobiController!=null){
         StoreAuditDTO storeAuditDTO=parcelableStoreAudit.convertToDTO();
         StoreAuditBackendResponseEvent backendResponseEvent=mobiController.storeAuditUpdateInventory(storeAuditDTO);

         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelableStoreAudit>(ParcelableEvent.class,backendResponseEvent);
         }else{
            // Returns the audit as the backend holds it after the inventory update.
            parcelableEvent=new ParcelableEvent<ParcelableStoreAudit>(ParcelableStoreAudit.class,new ParcelableStoreAudit(backendResponseEvent.getStoreAuditDTO()),backendResponseEvent);
         }
      }
      else{
         start();
      }

      if(parcelableEvent==null) {
         parcelableEvent = getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent stockAuditUpdateInventory(ParcelableStockAudit parcelableStockAudit) throws RemoteException {

      ParcelableEvent<ParcelableStockAudit> parcelableEvent=null;

      if(mobiController!=null){
         StockAuditDTO stockAuditDTO=parcelableStockAudit.convertToDTO();
         StockAuditBackendResponseEvent backendResponseEvent=mobiController.stockAuditUpdateInventory(stockAuditDTO);

         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelableStockAudit>(ParcelableEvent.class,backendResponseEvent);
         }else{
            // The payload comes from getStockAudit() on the reply, so it reflects the inventory
            // update the backend applied.
            parcelableEvent=new ParcelableEvent<ParcelableStockAudit>(ParcelableStockAudit.class,new ParcelableStockAudit(backendResponseEvent.getStockAudit()),backendResponseEvent);
         }
      }else{
         start();
      }

      if(parcelableEvent==null) {
         parcelableEvent = getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public void storeRegistrationId(String registrationId){
      mobiController.storeRegistrationId(registrationId);
   }

   /**
    * Declared to throw Exception instead of RemoteException, so callers must handle a wider
    * checked type than the other methods.
    */
   public  ParcelableEvent getAccessableBranchList() throws Exception{

      ParcelableEvent<ParcelableBranchList> parcelableEvent=null;

      if(mobiController!=null){
         ListBackendResponseEvent listBackendResponseEvent= mobiController.getAccessableBranchList();

         if(listBackendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelableBranchList>(ParcelableEvent.class,listBackendResponseEvent);
         }else{
            List<ParcelableBranchList> parcelableBranchLists= new ArrayList<>();
            BranchListDTO branchListDTO= null ;
            if(listBackendResponseEvent.getList()!=null){
               for(int i =0 ; i< listBackendResponseEvent.getList().size(); i++){
                  // Elements are cast to BranchListDTO; a null list gives an empty list on
                  // success.
                  branchListDTO= (BranchListDTO) listBackendResponseEvent.getList().get(i);
                  ParcelableBranchList parcelableBranchList= new ParcelableBranchList(branchListDTO);
                  parcelableBranchLists.add(parcelableBranchList);
               }
            }
            parcelableEvent= new ParcelableEvent<ParcelableBranchList>(ParcelableBranchList.class,parcelableBranchLists,listBackendResponseEvent);
         }
      }

      if(parcelableEvent==null) {
         parcelableEvent = getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }
   public ParcelableEvent getBuilderDocuments(long builderId) throws RemoteException {

      ParcelableEvent<ParcelableDocument> parcelableEvent=null;

      if(mobiController!=null){
         DocumentListBackendResponseEvent backendResponseEvent=mobiController.getBuilderDocuments(builderId);
         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelableDocument>(ParcelableEvent.class,backendResponseEvent);
         }else{
            List<ParcelableDocument> parcelableDocumentList= new ArrayList<>();
            DocumentDTO documentDTO= null ;
            if(backendResponseEvent.getList()!=null){
               for(int i =0 ; i< backendResponseEvent.getList().size(); i++){
                  // Elements are cast to DocumentDTO; a null list gives an empty success list.
                  documentDTO= (DocumentDTO) backendResponseEvent.getList().get(i);
                  ParcelableDocument parcelableDocument= new ParcelableDocument(documentDTO);
                  parcelableDocumentList.add(parcelableDocument);
               }
            }
            parcelableEvent= new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class,parcelableDocumentList,backendResponseEvent);
         }
      }

      if(parcelableEvent==null) {
         parcelableEvent = getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   /**
    * Lets a client in the same process bind and call this service's methods directly through
    * getService(), with no parceling across a process boundary.
    */
   public class LocalBinder extends Binder {
      public MobiWorkBackgroundService getService() {
         return MobiWorkBackgroundService.this;
      }
   }

}
