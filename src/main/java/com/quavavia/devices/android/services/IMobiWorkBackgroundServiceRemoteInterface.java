package com.quavavia.devices.android.services;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCurrentActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNotification;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskComment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;

/**
 * Binder interface of the background service (implemented by MobiWorkBackgroundService). The
 * service runs in the app's process and binds a MobiWorkBackgroundService.LocalBinder, so
 * Stub.asInterface hands back the service itself; no call is marshalled.
 */
public interface IMobiWorkBackgroundServiceRemoteInterface extends IInterface
{
  /** Local-side stub class. */
  public static abstract class Stub extends android.os.Binder implements IMobiWorkBackgroundServiceRemoteInterface
  {
    private static final java.lang.String DESCRIPTOR = "com.quavavia.devices.android.services.IMobiWorkBackgroundServiceRemoteInterface";
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an IMobiWorkBackgroundServiceRemoteInterface. Returns null for
     * null or for a binder of another process.
     */
    public static IMobiWorkBackgroundServiceRemoteInterface asInterface(IBinder obj)
    {
      if (obj instanceof MobiWorkBackgroundService.LocalBinder) {
        return ((MobiWorkBackgroundService.LocalBinder) obj).getService();
      }
      IInterface iin = (obj == null) ? null : obj.queryLocalInterface(DESCRIPTOR);
      return (iin instanceof IMobiWorkBackgroundServiceRemoteInterface) ? (IMobiWorkBackgroundServiceRemoteInterface) iin : null;
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
  }
  public ParcelableEvent removeCache() throws RemoteException;
  public ParcelableEvent addTaskList(ParcelableTaskList parcelableTaskList) throws RemoteException;
  public ParcelableEvent editTaskList(ParcelableTaskList parcelableTaskList) throws RemoteException;
  public ParcelableEvent saveTaskListPriorities(ParcelableTaskList parcelableTaskList) throws RemoteException;
  public ParcelableEvent<ParcelableIdName> getTaskCategoryList() throws RemoteException;
  public ParcelableEvent addTaskComment(long taskId, ParcelableTaskComment parcelableComment) throws RemoteException;
  public ParcelableEvent addTaskDocument(ParcelableDocument parcelableDocument, long taskId) throws RemoteException;
  public ParcelableEvent<ParcelableNotification> getNotificationList() throws RemoteException;
  public ParcelableEvent<ParcelableActivity> getActivityList(String dateS, int days, long automatedScheduleId, boolean getFromCache) throws RemoteException;
  public ParcelableEvent<ParcelableInstalledProduct> changeInstalledProductStatus(ParcelableInstalledProduct parcelableInstalledProduct, long status, long userId, boolean inNewNode) throws RemoteException;
  public ParcelableEvent<ParcelableActivity> changeActivityStatus(ParcelableActivity parcelableActivity, long status) throws RemoteException;
  public ParcelableEvent<ParcelableActivity> startActivity(ParcelableActivity parcelableActivity) throws RemoteException;
  public ParcelableEvent<ParcelableActivity> stopActivity(long activityId) throws RemoteException;
  public ParcelableEvent<ParcelableActivity> resumeActivity(long activityId) throws RemoteException;
  public ParcelableEvent<ParcelableActivity> addActivity(ParcelableActivity pa) throws RemoteException;
  public ParcelableEvent<ParcelableActivity> editActivity(ParcelableActivity pa) throws RemoteException;
  public ParcelableEvent deleteActivity(long activityId) throws RemoteException;
  public ParcelableEvent<ParcelableCurrentActivity> getCurrentActivity() throws RemoteException;
  public ParcelableEvent<ParcelableCurrentActivity> startShift() throws RemoteException;
  public ParcelableEvent<ParcelableCurrentActivity> stopShift() throws RemoteException;
  public ParcelableEvent<ParcelableCustomActivityType> getCustomActivityTypeList(boolean getFromCache) throws RemoteException;
}
