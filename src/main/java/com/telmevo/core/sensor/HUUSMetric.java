/*
 * Reads one integer from the US_Metric sensor once, when the shared instance is first requested,
 * and keeps it for getUnit. The constructor opens the connection, reads a single sample and closes
 * it again, so no sensor connection outlives construction.
 */
package com.telmevo.core.sensor;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;

import java.io.IOException;

import konax.automotive.US_Metric;
import konax.io.Connector;
import konax.sensors.Data;

public class HUUSMetric
{
    /**
     * Stays 0 whenever opening, reading or parsing fails, or when the sensor returns no samples.
     */
    private int unit = 0;

    private HULogger logger = HULoggerFactory.getLogger(HUUSMetric.class);

    /**
     * The holder class is initialized only on the first getInstance call, so the sensor is read
     * then and never again.
     */
    private static class LazyHolder
    {
        private static final HUUSMetric INSTANCE = new HUUSMetric();
    }

    private HUUSMetric()
    {
        US_Metric usMetric = null;
        try
        {
            logger.d("Connecting to US_Metric");
            usMetric = (US_Metric)Connector.open("sensor:US_Metric");
            logger.d("US_Metric Connected");

            if (usMetric != null)
            {
                Data[] data = null;
                try
                {
                    logger.d("Get data from US_Metric");
                    data = usMetric.getData(1);
                    logger.d("US_Metric = {0}", data);
                }
                catch (Throwable e)
                {
                    logger.e("Exception: ", e);
                }
                
                if (data != null && data.length > 0)
                {
                    // Only the first value of the first sample is kept; an empty value array
                    // throws here, the outer catch logs it, and unit stays 0.
                    unit = data[0].getIntValues()[0];
                    logger.d("US_Metric: " + unit);
                }
            }

        }
        catch (Throwable t)
        {
            logger.e("Error while connecting to US_Metric: ", t);
        }
        finally
        {
            // Runs whether or not the read worked; an IOException from close is dropped, so the
            // constructor never fails.
            if (usMetric != null)
                try
                {
                    usMetric.close();
                    usMetric = null;
                }
                catch (IOException e)
                {
                }
        }

    }

    public static HUUSMetric getInstance()
    {
        return LazyHolder.INSTANCE;
    }

    public int getUnit()
    {
        return unit;
    }
}
