/*
 * Forwards Scroll sensor samples straight to a listener the caller supplies; the only state it
 * holds is the open connection. setDataListener must be called before start, because start does
 * nothing without a listener.
 */
package com.telmevo.core.sensor;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;

import java.io.IOException;

import konax.io.Connector;
import konax.sensors.DataListener;
import konax.sensors.SensorConnection;

public class ScrollEmul
{
    private HULogger logger = HULoggerFactory.getLogger(ScrollEmul.class);

    /**
     * Handed to the connection in start; replacing it later takes effect only when start runs
     * again.
     */
    private DataListener dataListener;

    private SensorConnection sensorConnection;

    public void start()
    {
        if (dataListener == null)
            return;

        // A connection from an earlier start is closed first, so only one stays open.
        stop();
        try
        {
            sensorConnection = (SensorConnection)Connector.open("sensor:Scroll");
        }
        catch (Throwable t)
        {
            logger.e("Error while connecting to Scroll: ", t);
        }
        if (sensorConnection != null)
        {
            logger.e("Sensor Scroll connected");
            sensorConnection.setDataListener(dataListener, 1);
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
                // The listener is not removed before closing; the field is cleared even if close
                // throws, so start can reopen.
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
    public void setDataListener(DataListener dataListener)
    {
        this.dataListener = dataListener;
    }
}
