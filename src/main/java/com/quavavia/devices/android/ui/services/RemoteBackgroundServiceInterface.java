/*
 * Binds an Activity to the background service and hands out its remote interface, blocking the
 * caller until the binding arrives or a timeout ends. A status field moves from NOT_BOUND to
 * TRANSIENT_BINDING when a bind starts, and to BOUND when the connection callback delivers the
 * binder. The callback signals a condition on the shared lock so that waiting callers wake early.
 * getInterface picks a path from the current status, and unbindFromBackgroundService or a service
 * disconnect returns the object to NOT_BOUND, so the next call binds again.
 */
package com.quavavia.devices.android.ui.services;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.IMobiWorkBackgroundServiceRemoteInterface;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class RemoteBackgroundServiceInterface {
    private static final String LOG_TAG = RemoteBackgroundServiceInterface.class.getCanonicalName();
    private final static LogService logService =  AndroidLogFactory.getLogService();


    private Activity activity;
    /**
     * Set only by the connection callbacks, under the lock, and read by the waiting methods after
     * each wait.
     */
    private IMobiWorkBackgroundServiceRemoteInterface remoteInterface;
    private RemoteServiceConnection connection;
    private RemoteBackgroundServiceInterfaceStatusType status;

    /**
     * Guards status, remoteInterface and connection across the calling thread and the connection
     * callbacks; condition belongs to this lock and is signalled when the binder arrives.
     */
    private ReentrantLock lock;
    private Condition condition;
    


    public RemoteBackgroundServiceInterface(Activity activity) {
        this.activity = activity;
        this.remoteInterface = null;
        this.connection = null;
        this.status = RemoteBackgroundServiceInterfaceStatusType.NOT_BOUND;
        
        this.lock = new ReentrantLock();
        this.condition = lock.newCondition(); 

    }


    /**
     * Reads status without taking the lock, so the chosen path may be stale; the NOT_BOUND path
     * checks again under the lock. Returns null when binding fails or times out.
     */
    public IMobiWorkBackgroundServiceRemoteInterface getInterface() {
        if(status == RemoteBackgroundServiceInterfaceStatusType.BOUND) {
            return this.remoteInterface;
        } else if(status == RemoteBackgroundServiceInterfaceStatusType.NOT_BOUND) {
            return getInterfaceWhen_NOT_BOUND();
        } else if(status == RemoteBackgroundServiceInterfaceStatusType.TRANSIENT_BINDING) {
            return getInterfaceWhen_TRANSIENT_BINDING();
        }else {
            return null;
        }
    }
    
    private IMobiWorkBackgroundServiceRemoteInterface getInterfaceWhen_NOT_BOUND() {
        Log.d(LOG_TAG, "processTransientBinding(), threadId: "+Thread.currentThread().getId()+", activity: "+activity.getLocalClassName());
        
        IMobiWorkBackgroundServiceRemoteInterface remoteInterface = null;

            
        boolean bindReturn = false;
        this.lock.lock();

        try {
            // Another thread may have started or finished binding between the unlocked check and
            // this point; calling getInterface again is allowed because the lock is reentrant.
            if(this.status != RemoteBackgroundServiceInterfaceStatusType.NOT_BOUND) {
                return getInterface();
            }
            // Set before binding so that concurrent callers take the waiting path instead of
            // binding a second time.
            this.status = RemoteBackgroundServiceInterfaceStatusType.TRANSIENT_BINDING;

            // start the service
            activity.getApplicationContext().startService(new Intent(activity.getApplicationContext(), MobiWorkBackgroundService.class));

            // bind to the service
            Intent intent = new Intent();
            this.connection = this.new RemoteServiceConnection();
            // Targets the service by using the interface's name as the action, restricted to this
            // application's package.
            intent = new Intent(IMobiWorkBackgroundServiceRemoteInterface.class.getName());
            intent.setPackage(activity.getApplicationContext().getPackageName());

            // When bindService returns false, the method returns null and status goes back
            // to NOT_BOUND.
            bindReturn = activity.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);

            if(!bindReturn) {
                Log.d(LOG_TAG, "activity.bindService() returned FALSE, threadId: "+Thread.currentThread().getId()+", activity: "+activity.getLocalClassName());
                this.status = RemoteBackgroundServiceInterfaceStatusType.NOT_BOUND;

            } else {
                // Waits at most 600 rounds of 100 ms, about 60 seconds. await releases the lock,
                // which lets onServiceConnected take it and signal. Android delivers
                // ServiceConnection callbacks on the main thread, so the signal can end the wait
                // early only when this method runs on another thread.
                int waitCount = 0;
                while(waitCount < 600 && remoteInterface == null) {
                    this.condition.await(100, TimeUnit.MILLISECONDS);
                    Log.d(LOG_TAG, "Slept for 100 milli seconds  in activity: "+activity.getLocalClassName());

                    remoteInterface = this.remoteInterface;
                    waitCount++;
                }

                // After a timeout the status stays TRANSIENT_BINDING, so later getInterface calls
                // wait on the transient path rather than binding again.
                if(remoteInterface == null) {
                    Log.d(LOG_TAG, "Could not obtain a remote interface, returning null");

                }
            }
        } catch(Throwable t) {
            Log.e(LOG_TAG, "Exception occured in processTransientBinding()", t);
            // Restores the interrupt flag. Status is reset only if the bind had not succeeded, so
            // an interrupt during the wait leaves TRANSIENT_BINDING in place.
            if(t instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            if(!bindReturn) {
                this.status = RemoteBackgroundServiceInterfaceStatusType.NOT_BOUND;
            }

        } finally {
            this.lock.unlock();
        }        
        return remoteInterface;
    }
    
    /**
     * Used while another caller's bind is in progress: waits up to 300 rounds of 100 ms, about 30
     * seconds, without changing status. The local variable starts null, so the method waits
     * through at least one await even if the binder has already arrived. On a timeout or an
     * exception it returns null.
     */
    private IMobiWorkBackgroundServiceRemoteInterface getInterfaceWhen_TRANSIENT_BINDING() {
        Log.d(LOG_TAG, "processTransientBinding(), threadId: "+Thread.currentThread().getId()+", activity: "+activity.getLocalClassName());
        
        IMobiWorkBackgroundServiceRemoteInterface remoteInterface = null;

            
        this.lock.lock();

        try {
        	
            int waitCount = 0;
            while(waitCount < 300 && remoteInterface == null) {
                this.condition.await(100, TimeUnit.MILLISECONDS);
                Log.d(LOG_TAG, "Slept for 100 milli seconds in tansient");

                remoteInterface = this.remoteInterface;
                waitCount++;
            }

            if(remoteInterface == null) {
                Log.e(LOG_TAG, "Could not obtain a remote interface, returning null");

            }

        } catch(Throwable t) {
            Log.e(LOG_TAG, "Exception occured in processTransientBinding()", t);

        } finally {
            this.lock.unlock();
        }        
        return remoteInterface;
    }


    public void unbindFromBackgroundService(){
    	Log.d(LOG_TAG, "unbindFromBackgroundService(), threadId: "+Thread.currentThread().getId()+", activity: "+activity.getLocalClassName());
        
        // The status check runs before the lock is taken. A TRANSIENT_BINDING state also reaches
        // the unbind below, which releases a bind that is still in progress.
        if(this.status == RemoteBackgroundServiceInterfaceStatusType.NOT_BOUND) {
            Log.d(LOG_TAG, "returning from unbindFromBackgroundService() connection activity: "+activity.getLocalClassName());
            return;
        } else {
            Log.d(LOG_TAG, "unbinding connection fron activity: "+activity.getLocalClassName());
        }

        this.lock.lock();


        try {
        	activity.unbindService(this.connection);

            // These resets run only if unbindService does not throw; after an exception the fields
            // keep their old values.
            this.remoteInterface = null;
            this.connection = null;
            this.status = RemoteBackgroundServiceInterfaceStatusType.NOT_BOUND;

        } catch(Throwable t) {
            Log.e(LOG_TAG, "Exception occured in unbindFromBackgroundService(), threadId: "+Thread.currentThread().getId()+", activity: "+activity.getLocalClassName(), t);

        } finally {
            this.lock.unlock();
        }        

        Log.d(LOG_TAG, "returning from unbindFromBackgroundService() activity: "+activity.getLocalClassName());
    }
    
    /**
     * Receives the bind callbacks and writes the outer object's fields under the same lock that
     * the waiting methods use.
     */
    private class RemoteServiceConnection implements ServiceConnection {

        
        public void onServiceConnected(ComponentName className, IBinder componentLocalService) {

            Log.d(LOG_TAG, "onServiceConnected(), threadId: "+Thread.currentThread().getId()+", activity: "+activity.getLocalClassName());

            
            lock.lock();


            try {
                // Wraps the raw binder in the generated proxy, then marks the status BOUND and
                // wakes every waiter through signalAll, so both waiting paths see the interface.
                remoteInterface = IMobiWorkBackgroundServiceRemoteInterface.Stub.asInterface(componentLocalService);
                status = RemoteBackgroundServiceInterfaceStatusType.BOUND;

                Log.d(LOG_TAG, "remoteInterface is BOUND, threadId: "+Thread.currentThread().getId()+", activity: "+activity.getLocalClassName());

                condition.signalAll();
 

            } catch(Throwable t) {

                Log.e(LOG_TAG, "Exception occured in onServiceConnected()", t);

            } finally {
                lock.unlock();
            }        

        }


        /**
         * status is reset in finally so it becomes NOT_BOUND even if the body throws. The next
         * getInterface then binds again. The binding is released here, so a later unbind returns
         * early.
         */
        public void onServiceDisconnected(ComponentName className) {

            Log.d(LOG_TAG, "onServiceDisconnected, threadId: "+Thread.currentThread().getId()+", activity: "+activity.getLocalClassName());


            lock.lock();


            try {
                remoteInterface = null;
                activity.unbindService(this);
                connection = null;

                Log.d(LOG_TAG, "RemoteBackgroundServiceInterface status is NOT BOUND");

            } catch(Throwable t) {
                Log.e(LOG_TAG, "Exception occured in onServiceDisconnected()", t);

            } finally {
                status = RemoteBackgroundServiceInterfaceStatusType.NOT_BOUND;
                lock.unlock();
            }        

        }

    }
    
    
    
}
