/*
 * Defines a RemoteException subtype with no added members; callers can tell it apart from other
 * remote failures only by its type.
 */
package com.quavavia.devices.android.services.exception;

import android.os.RemoteException;

public class LoginRemoteException extends RemoteException {
    private static final long serialVersionUID = -5689860026897061347L;
}
