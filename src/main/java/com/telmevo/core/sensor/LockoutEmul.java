/*
 * Tracks a boolean lockout state from the Lockout sensor through one shared instance. start opens
 * the connection, reads one sample to seed the state, then registers this object as the data
 * listener. dataReceived compares each new sample with the stored state and calls the
 * LockoutListener only when the value changes. stop unregisters and closes. A sensor value of 1
 * means lockout; any other value means no lockout.
 */
package com.telmevo.core.sensor;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;

import java.io.IOException;

import kona.lockout.LockoutListener;

import konax.io.Connector;
import konax.sensors.Data;
import konax.sensors.DataListener;
import konax.sensors.SensorConnection;

public class LockoutEmul implements DataListener
{
   /**
    * Written by start, dataReceived and setLockout; false until a sample or setLockout sets it.
    */
   private boolean lockout;
    private HULogger logger = HULoggerFactory.getLogger(LockoutEmul.class);

    private SensorConnection sensorConnection;

    private LockoutListener lockoutListener;

    private static class LazyHolder
    {
        private static final LockoutEmul INSTANCE = new LockoutEmul();
    }

    private LockoutEmul()
    {
    }

    public static LockoutEmul getInstance()
    {
        return LazyHolder.INSTANCE;
    }
    

    /**
     * open up connection and check if initial lock out was set
     */
    public void start()
    {
        try
        {
            sensorConnection = (SensorConnection)Connector.open("sensor:Lockout");
        }
        catch (Throwable t)
        {
            logger.e("Error while connecting to Lockout: ", t);
        }
        // If opening failed, nothing is registered and the state keeps its old value.
        if (sensorConnection != null)
        {
            logger.e("Sensor Lockout connected");

            Data[] data = null;
            try
            {
                data = sensorConnection.getData(1);
                logger.d("Data: {0}", data);
            }
            catch (Throwable t)
            {
                logger.e("Speedometer: ", t);
            }
            if (data != null && data.length > 0)
            {
                lockout = (data[0].getIntValues()[0] == 1);
                logger.d("lockout = {0}", Boolean.valueOf(lockout));
            }
            // Registered even when the initial read failed, so later samples still update the
            // state.
            sensorConnection.setDataListener(this, 1);
        }
    }

    /**
     * close connection
     */
    public void stop()
    {
        if (sensorConnection != null)
        {
            try
            {
                // The listener is removed before closing, and the field is cleared in finally even
                // if close throws, so a later start opens a new connection.
                sensorConnection.removeDataListener();
                sensorConnection.close();
            }
            catch (IOException e)
            {
            }
            finally
            {
                sensorConnection = null;
            }
        }
    }


    public void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost)
    {
    	// Only the first value of the first sample is read; isDataLost is not consulted.
    	boolean newLockout = data[0].getIntValues()[0] == 1;
            logger.d("Lockout: {0}", Boolean.valueOf(newLockout));
        // Example: stored false, sample 1 gives a call with true; a second 1 gives no call. The
        // state is stored even when no listener is set.
        if (lockout != newLockout && lockoutListener != null)
        {
            lockoutListener.onLockoutStateChange(newLockout);
        }
        lockout = newLockout;
    }
    public boolean isLockout()
    {
        return lockout;
    }
    
    /**
     * Does not notify the listener, so the next sample that differs from this value triggers a
     * callback.
     */
    public void setLockout(boolean lockout)
    {
        this.lockout = lockout;
    }

    public void setLockoutListener(LockoutListener listener){
        lockoutListener = listener;
    }
}
