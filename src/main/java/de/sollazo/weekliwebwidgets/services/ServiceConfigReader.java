/*
 * Loads the asset file once per loadService call and picks the "brochure" or "publication" object
 * by product type. That object becomes a typed config with API key, widget URL and kiosk URL.
 * Callers then add query and region themselves before building a URL.
 */
package de.sollazo.weekliwebwidgets.services;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the per-product endpoints and API key from the sollazoServices.json asset.
 */
public class ServiceConfigReader {

    private WISDefinitions.ProductType productType;
    Activity activity;

    public ServiceConfigReader(Activity activity, WISDefinitions.ProductType productType) {
        this.activity = activity;
        this.productType = productType;
    }

    /**
     * apiKey, hostName, widgetUrl and kioskUrl must all exist; a missing key throws and
     * loadService falls back to its plain Object.
     */
    private PublicationConfig parsePublication(JSONObject jsonObject) throws JSONException {

        PublicationConfig configToUpdate = new PublicationConfig();

        configToUpdate.setApiKey(jsonObject.getString("apiKey"));
        configToUpdate.setHostName(jsonObject.getString("hostName"));
        configToUpdate.setWidgetUrl(jsonObject.getString("widgetUrl"));
        configToUpdate.setKioskUrl(jsonObject.getString("kioskUrl"));

        return configToUpdate;
    }

    /**
     * Returns a BrochureConfig or PublicationConfig on success. On a missing file, bad JSON or a
     * missing section it returns a bare Object, which callers detect by a failed cast.
     */
    public Object loadService() {
        Object result = new Object();

        try {
            String json = readServicesFile();

            // A null here means the asset could not be opened or read.
            if (json == null) return result;

            JSONObject jsonObject = new JSONObject(json);

            switch (productType) {
                case WISProductTypeBrochure:
                    result = parseBrochure(jsonObject.getJSONObject("brochure"));
                    break;

                case WISProductTypePublication:
                    result = parsePublication(jsonObject.getJSONObject("publication"));
                    break;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Reads the whole asset in one go, using available() for the buffer size, and decodes it as
     * UTF-8. It returns null on an IOException.
     */
    private String readServicesFile() {
        String json = null;

        try {
            InputStream is = activity.getAssets().open("sollazoServices.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return json;
    }

    private BrochureConfig parseBrochure(JSONObject jsonObject) throws JSONException {

        BrochureConfig configToUpdate = new BrochureConfig();

        configToUpdate.setApiKey(jsonObject.getString("apiKey"));
        configToUpdate.setHostName(jsonObject.getString("hostName"));
        configToUpdate.setWidgetUrl(jsonObject.getString("widgetUrl"));
        configToUpdate.setKioskUrl(jsonObject.getString("kioskUrl"));

        return configToUpdate;
    }

    /**
     * Only apiKey, widgetUrl and kioskUrl are filled from the file; query and region have no
     * setters here.
     */
    public class PublicationConfig {
        private String apiKey;
        private String query;
        private String region;
        private String widgetUrl;
        private String kioskUrl;

        public String getApiKey() {

            return apiKey;
        }

        public String getKioskUrl() {
            return kioskUrl;
        }

        public void setKioskUrl(String kioskUrl) {
            this.kioskUrl = kioskUrl;
        }

        public void setWidgetUrl(String widgetUrl) {
            this.widgetUrl = widgetUrl;
        }

        public void setHostName(String hostName) {

        }

        public String getWidgetUrl() {
            return widgetUrl;
        }

        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getQuery() {
            return query;
        }

        public String getRegion() {
            return region;
        }
    }

    /**
     * The file fills the key and both base URLs; query and region are set by the viewer builder
     * before buildUrl joins them into the request URL.
     */
    public class BrochureConfig {
        private String apiKey;
        private String query;
        private String region;
        private String widgetUrl;
        private String kioskUrl;

        public String getApiKey() {

            return apiKey;
        }

        public String getKioskUrl() {
            return kioskUrl;
        }

        public void setKioskUrl(String kioskUrl) {
            this.kioskUrl = kioskUrl;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public void setHostName(String hostName) {

        }

        public String getWidgetUrl() {
            return widgetUrl;
        }

        public void setWidgetUrl(String widgetUrl) {
            this.widgetUrl = widgetUrl;
        }

        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getQuery() {
            return query;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }
    }
}
