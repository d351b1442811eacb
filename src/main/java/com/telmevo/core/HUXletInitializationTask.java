package com.telmevo.core;

import com.telmevo.core.http.HttpConnectionManager;
import com.telmevo.core.http.MethodDescriptorFactory;
import com.telmevo.core.http.executor.Executable;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.pcf.PcfConnectionManager;
import com.telmevo.core.persistence.PersistentMap;
import com.telmevo.core.util.vehicle.VehicleBrand;

import java.io.IOException;
import java.io.InputStream;

import konax.io.Connector;
import konax.rms.RecordStoreException;
import konax.rms.RecordStoreFullException;
import konax.sensors.Data;
import konax.sensors.SensorConnection;

/**
 * The Xlet initialization task.
 * <p></p>
 * Performs the basic initialization of resources, HTTP and API descriptors.
 */
class HUXletInitializationTask implements Executable {
  /** The Constant CACHED_BRAND_VALUE_MAP_NAME. */
  private static final String CACHED_BRAND_VALUE_MAP_NAME = "brand_map";

  /** The Constant KEY_BRAND_ID. */
  private static final String KEY_BRAND_ID = "brand_id";

  /** The logger. */
  private final HULogger logger = HULoggerFactory.getLogger(getClass());

  /** The related Xlet. */
  private final AbstractHUXlet xlet;


  /**
   * Instantiates a new xlet initialization task.
   *
   * @param xlet the xlet
   */
  HUXletInitializationTask(AbstractHUXlet xlet) {
    this.xlet = xlet;
  }


  public Object execute() throws Exception {
	  logger.t("HUXletInitializationTask.execute() started");
	  Settings settings = Settings.getInstance();
	  ResourceManager rm = ResourceManager.getInstance();
	  // Load the core resources
	  rm.loadCoreResources();
	  logger.t("Default resources loaded");
	  // Set the application resources
	  rm.setAppResources(xlet.getAppResourcesFileName());
	  logger.t("Application resources set");

	  // Apply a brand to our resources.  This is optional and may be disabled via a setting.
	  boolean disabledBrandedResource = Settings.getInstance().getBoolean(Settings.KEY_BRAND_DISABLED, false);
	  // With branding disabled, neither the persistent map nor the brand sensor is touched.
	  if (!disabledBrandedResource) {
		  rm.applyBrand(getCurrentBrand());
		  logger.t("Brand applied");
	  }

	  // Apply themes.
	  rm.applyThemes(xlet.getAppThemeName());
	  logger.t("Theme applied");

	  // Apply locale specific resources.
	  rm.applyLocale(xlet.getAppLocaleName());
	  logger.t("Locale applied. Resource manager set up complete");

	  // HTTP connection manager
	  HttpConnectionManager.getInstance();
	  logger.t("HTTP connection manager ready");

	  // API descriptors
	  logger.t("Loading API descriptors...");
	  loadApiDescriptors();
	  logger.t("API descriptors loaded");

	  // Wizard descriptor
	  logger.t("Loading Wizard descriptors...");
	  xlet.loadWizardDescriptors();
	  logger.t("Wizard descriptors loaded");

	  // Both optional steps default to off. They run on daemon threads, so execute does not wait
	  // for them and they do not keep the VM alive.
	  if (settings.getBoolean(Settings.KEY_CONNECT_PCF_EARLY, false)) {
		  initPcfConnection();
	  }

	  if (settings.getBoolean(Settings.KEY_INIT_HTTP_CLIENT, false)) {
		  initHttpClient();
	  }

	  return null;
  }


  /**
   * Initializes the static HTTP client in a background daemon thread.
   */
  private void initHttpClient() {
	  Thread t = new Thread() {
		  @Override
		  public void run() {
			  StaticHttpClientInitializer.init();
		  }
	  };
	  t.setDaemon(true);
	  t.start();
  }



	private void initPcfConnection() {
		// Connect to PCF early in a background daemon thread.
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					PcfConnectionManager.getInstance().connect();
				} catch(Exception e) {
					// A failed early connect is only logged here and not retried.
					logger.w("failed with 'init PCF early' hack", e);
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}


  /**
   * Attempts to determine the current vehicle brand.
   * @return the current brand.
   */
  private VehicleBrand getCurrentBrand() {
    // -1 means no brand id was read from the persistent map.
    int brandId = -1;

    // check persistence map
    final PersistentMap brandIdMap = new PersistentMap(CACHED_BRAND_VALUE_MAP_NAME);
    try {
      brandIdMap.open();
      Object brandIdObj = brandIdMap.get(KEY_BRAND_ID);
      // The id is stored as a string. A value that does not parse leaves -1, so the sensor is
      // tried next.
      brandId = brandIdObj == null ? -1 : Integer.parseInt(brandIdObj.toString());
    } catch (Exception e) {
      logger.w("Exception: ", e);
    } finally {
      brandIdMap.close();
    }
    
    if (brandId == -1) {
      // we do not have stored 'brand_id'
      // try to obtain VC_VEH_BRAND sensor data
      brandId = 1;
      
      SensorConnection connection = null;
      try {
        logger.d("Connect to VC_VEH_BRAND");
        connection = (SensorConnection) Connector.open("sensor:VC_VEH_BRAND");
        logger.d("BrandSensor: Connected");
        if (connection != null) {
          Data[] data = null;
          try {
            logger.d("BrandSensor: try to get data");
            data = connection.getData(1);
            logger.d("BrandSensor Data[] = {0}", data);
          } catch (Throwable e) {
            logger.e("BrandSensor: ", e);
          }
          
          if (data != null && data.length > 0) {
            logger.d("BrandSensor: try to get brand id");
            // The first int of the first sample is used as the brand id.
            brandId = data[0].getIntValues()[0];
            // store obtained brand id as it is the first time data was retrieved
            try {
                brandIdMap.open();
              // Storing the id lets the next start read it from the map and skip the sensor.
              brandIdMap.put(KEY_BRAND_ID, String.valueOf(brandId));
            } catch (RecordStoreFullException e) {
              logger.e("Eception: ", e);              
            } catch (RecordStoreException e) {
              logger.e("Eception: ", e);                          
            }
          } else {
            logger.e("Unable to get Vehicle Brand from Sensor API");
          }
        }
      } catch (Throwable e) {
        logger.e("BrandSensor: ", e);
      } finally {
        if (connection != null) {
          try {
            connection.close();
          } catch (IOException e) {
            logger.e("Eception: ", e);
          }
          connection = null;
        }  
        // This runs whether or not the map was reopened for storing.
        brandIdMap.close();
      } 
    }
    return VehicleBrand.getBrandById(brandId);
  }



  /**
   * Loads the API descriptors.
   */
  private void loadApiDescriptors() {
      
    logger.t("Loading API descriptors...");

    MethodDescriptorFactory mdf = MethodDescriptorFactory.getInstance();

    // Core descriptors load before the application's.
    final String[] filenames = new String[]{
      xlet.getCoreApiDescriptorResourceName(),
      xlet.getAppApiDescriptorResourceName()};

    for (int i = 0; i < filenames.length; i++) {
      final String filename = filenames[i];
      // A null name is skipped, so an xlet without its own descriptors loads only the core file.
      if (filename != null) {
        InputStream is = ResourceManager.getInstance().getData(filename);
        try {
          // A failing file is logged and the next file is still loaded.
          mdf.loadDescriptors(is);
        } catch (Exception e) {
          logger.e("Loading API descriptor file failed: ", e);
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
              // nothing more to release
            }
          }
        }
      }
    }
    logger.t("descriptors loaded");
  }
}
