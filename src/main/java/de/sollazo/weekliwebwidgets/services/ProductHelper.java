/*
 * Static helpers that manage locally stored brochures and publications and open them. A JSON
 * description is parsed into a model object, its index.html is written to a per-product directory,
 * and the object is recorded in index.json, keyed by id. Later calls reload that index to remove
 * an item, list its page and resource downloads, or render it as JSON. Further helpers build the
 * widget or kiosk URL from the asset config and start the web-document activity, a custom tab or
 * the browser. The protected fields carry builder state for the viewer subclass.
 */
package de.sollazo.weekliwebwidgets.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.sollazo.weekliwebwidgets.activities.WISWebDocumentActivity;
import de.sollazo.weekliwebwidgets.download.DocumentBrowserConf;
import de.sollazo.weekliwebwidgets.download.DownloadSource;
import de.sollazo.weekliwebwidgets.download.Downloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductHelper {

    /**
     * Instance state filled in by the ProductViewerBuilder subclass through its setters; the
     * static helpers here never read it.
     */
    protected Activity activity;
    protected WebView webView;
    protected String query;
    protected String region;
    protected WISDefinitions.ProductType productType;

    // urlVariant 1 selects the widget URL, 2 the kiosk URL
    public static String buildUrl(WISDefinitions.ProductType productType, Object config, int urlVariant) {
        String url = "";

        switch (productType) {
            case WISProductTypeBrochure:
                ServiceConfigReader.BrochureConfig brochureConfig = (ServiceConfigReader.BrochureConfig) config;

                String baseUrl = null;

                switch (urlVariant) {
                    case 1:
                        baseUrl = brochureConfig.getWidgetUrl();
                        break;
                    case 2:
                        baseUrl = brochureConfig.getKioskUrl();
                        break;
                }

                url = baseUrl + "?region=" + brochureConfig.getRegion() +
                        "&apiKey=" + brochureConfig.getApiKey() + "&" +
                        brochureConfig.getQuery();
                break;
            case WISProductTypePublication:
                ServiceConfigReader.PublicationConfig publicationConfig = (ServiceConfigReader.PublicationConfig) config;

                baseUrl = null;

                switch (urlVariant) {
                    case 1:
                        baseUrl = publicationConfig.getWidgetUrl();
                        break;
                    case 2:
                        baseUrl = publicationConfig.getKioskUrl();
                        break;
                }

                url = baseUrl + "?region=" + publicationConfig.getRegion() +
                        "&apiKey=" + publicationConfig.getApiKey() + "&" +
                        publicationConfig.getQuery();
                break;
        }

        return url;
    }

    /**
     * Reads <productDir>/index.json and lets Gson rebuild a map from id to Brochure or
     * Publication, choosing the TypeToken by product type so that the values come back as real
     * model objects.
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, Object> loadIndex(Context context, WISDefinitions.ProductType productType) {

        Type itemsMap = null;

        switch (productType) {
            case WISProductTypeBrochure:
                itemsMap = new TypeToken<HashMap<Integer, Brochure>>() {
                }.getType();
                break;
            case WISProductTypePublication:
                itemsMap = new TypeToken<HashMap<Integer, Publication>>() {
                }.getType();
                break;
        }

        Gson gson = new Gson();
        String indexJson = FileHelper.readText(ProductHelper.getProductDir(context, productType) + "/index.json");
        // Gson returns null for empty input, for example before any product has been added. That
        // case is mapped to a new empty map, so callers can always call get and put.
        HashMap<Integer, Object> items = gson.fromJson(indexJson, itemsMap);

        if (items == null) {
            return new HashMap<>();
        }

        return items;
    }

    /**
     * Every listed key must be present. A missing key or a bad array makes getInt or getString
     * throw, and the whole parse then returns null instead of a partial object.
     */
    private static Publication parsePublication(Context context, WISDefinitions.ProductType productType, String jsonStr) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            Publication publication = new Publication();
            publication.setId(jsonObject.getInt("id"));
            publication.setTitle(jsonObject.getString("title"));
            publication.setOnlineFrom(jsonObject.getString("onlineFrom"));
            publication.setOnlineTo(jsonObject.getString("onlineTo"));
            publication.setNumberOfPages(jsonObject.getInt("numberOfPages"));
            publication.setCoverImageUrl(jsonObject.getString("coverImageURL"));
            publication.setHtml(jsonObject.getString("html"));

            // Per-item folder, for example "<filesDir>/sollazo/publication/7/", shared by
            // index.html and the Pages/ and Resources/ subfolders.
            String publicationPath = ProductHelper.getProductDir(context, productType) + "/" + publication.getId() + "/";

            publication.setIndexUrl("file:///" + publicationPath + "index.html");

            JSONArray jsonPages = jsonObject.getJSONArray("pages");

            ArrayList<Publication.PublicationPage> pages = new ArrayList<>();

            // Pages keep the order of the JSON array, not the order of their "page" numbers.
            for (int i = 0; i < jsonPages.length(); i++) {
                Publication.PublicationPage page = new Publication.PublicationPage();
                page.setPageNumber(jsonPages.getJSONObject(i).getInt("page"));
                page.setUrl(jsonPages.getJSONObject(i).getString("url"));
                page.setFileName(jsonPages.getJSONObject(i).getString("fileName"));
                page.setLocalPath(publicationPath + "Pages/" + page.getFileName());
                pages.add(page);
            }

            publication.setPages(pages);

            JSONArray jsonResources = jsonObject.getJSONArray("resources");

            ArrayList<Publication.PublicationResource> resources = new ArrayList<>();

            for (int i = 0; i < jsonResources.length(); i++) {
                Publication.PublicationResource resource = new Publication.PublicationResource();
                resource.setUrl(jsonResources.getJSONObject(i).getString("url"));
                resource.setFileName(jsonResources.getJSONObject(i).getString("fileName"));
                resource.setLocalPath(publicationPath + "Resources/" + resource.getFileName());
                resources.add(resource);
            }

            publication.setResources(resources);

            return publication;
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Looks the id up in the freshly loaded index. When the id is absent, toJson receives null and
     * returns an empty object. null comes back only when toJson throws.
     */
    public static JSONObject getProductJson(Context context, WISDefinitions.ProductType productType, int identifierTag) {
        Object object = ProductHelper.loadIndex(context, productType).get(identifierTag);

        JSONObject jsonObject = null;

        try {
            jsonObject = ProductHelper.toJson(object, productType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static boolean isValidUrl(String url) {
        return URLUtil.isValidUrl(url);
    }

    /**
     * Whether the link has the page's scheme, host and port, so it may open in the WebView that
     * carries the page's bridge.
     */
    public static boolean isSameOrigin(String pageUrl, String link) {
        // A null on either side counts as a mismatch.
        if (pageUrl == null || link == null) return false;
        Uri page = Uri.parse(pageUrl);
        Uri target = Uri.parse(link);
        return String.valueOf(page.getScheme()).equalsIgnoreCase(String.valueOf(target.getScheme()))
                && String.valueOf(page.getHost()).equalsIgnoreCase(String.valueOf(target.getHost()))
                && page.getPort() == target.getPort();
    }

    /**
     * Passes the URL, item id, numeric product type and download config to WISWebDocumentActivity
     * as intent extras under these fixed keys.
     */
    public static void startWebDocument(Activity activity, String url, int identifierTag, int productTypeTag, DocumentBrowserConf downloadConfig) {
        Intent webDocumentIntent = new Intent(activity, WISWebDocumentActivity.class);
        webDocumentIntent.putExtra("brochureUrlTag", url);
        webDocumentIntent.putExtra("identifierTag", identifierTag);
        webDocumentIntent.putExtra("productTypeTag", productTypeTag);
        webDocumentIntent.putExtra("documentBrowserConf", downloadConfig);
        activity.startActivity(webDocumentIntent);
    }

    public static void openCustomTab(Activity activity, String url) {
        new androidx.browser.customtabs.CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url));
    }

    /**
     * Same steps as parsePublication, with the brochure-only keys validFrom, validTo and
     * distributorName also required.
     */
    private static Brochure parseBrochure(Context context, WISDefinitions.ProductType productType, String jsonStr) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            Brochure brochure = new Brochure();
            brochure.setId(jsonObject.getInt("id"));
            brochure.setTitle(jsonObject.getString("title"));
            brochure.setValidFrom(jsonObject.getString("validFrom"));
            brochure.setValidTo(jsonObject.getString("validTo"));
            brochure.setOnlineTo(jsonObject.getString("onlineTo"));
            brochure.setNumberOfPages(jsonObject.getInt("numberOfPages"));
            brochure.setDistributorName(jsonObject.getString("distributorName"));
            brochure.setCoverImageUrl(jsonObject.getString("coverImageURL"));
            brochure.setHtml(jsonObject.getString("html"));

            // For id 42 this is "<filesDir>/sollazo/brochure/42/"; the same path is rebuilt in
            // addProduct, removeProduct and buildDownloadList.
            String brochurePath = ProductHelper.getProductDir(context, productType) + "/" + brochure.getId() + "/";

            brochure.setIndexUrl("file:///" + brochurePath + "index.html");

            JSONArray jsonPages = jsonObject.getJSONArray("pages");

            ArrayList<Brochure.BrochurePage> pages = new ArrayList<>();

            for (int i = 0; i < jsonPages.length(); i++) {
                Brochure.BrochurePage page = new Brochure.BrochurePage();
                page.setPageNumber(jsonPages.getJSONObject(i).getInt("page"));
                page.setUrl(jsonPages.getJSONObject(i).getString("url"));
                page.setFileName(jsonPages.getJSONObject(i).getString("fileName"));
                page.setLocalPath(brochurePath + "Pages/" + page.getFileName());
                pages.add(page);
            }

            brochure.setPages(pages);

            JSONArray jsonResources = jsonObject.getJSONArray("resources");

            ArrayList<Brochure.BrochureResource> resources = new ArrayList<>();

            for (int i = 0; i < jsonResources.length(); i++) {
                Brochure.BrochureResource resource = new Brochure.BrochureResource();
                resource.setUrl(jsonResources.getJSONObject(i).getString("url"));
                resource.setFileName(jsonResources.getJSONObject(i).getString("fileName"));
                resource.setLocalPath(brochurePath + "Resources/" + resource.getFileName());
                resources.add(resource);
            }

            brochure.setResources(resources);

            return brochure;
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Gives "<app files dir>/sollazo/brochure" or ".../sollazo/publication". Every index and item
     * path in this class starts from here.
     */
    public static String getProductDir(Context context, WISDefinitions.ProductType productType) {
        String path = null;

        switch (productType) {
            case WISProductTypeBrochure:
                path = "brochure";
                break;
            case WISProductTypePublication:
                path = "publication";
                break;
        }

        return context.getFilesDir().getPath() + "/sollazo/" + path;
    }

    /**
     * Returns null when parsing or writing index.html fails. index.json is rewritten in
     * every case, even when nothing was added.
     */
    public static Object addProduct(Context context, WISDefinitions.ProductType productType, String jsonStr) {
        Gson gson = null;
        // The existing index is loaded first, so the new item is merged into it. An item with an
        // id already present replaces the stored entry.
        HashMap<Integer, Object> index = ProductHelper.loadIndex(context, productType);

        Object result = null;

        switch (productType) {
            case WISProductTypeBrochure:
                Brochure brochure = ProductHelper.parseBrochure(context, productType, jsonStr);

                if (brochure != null) {
                    String productDirectory = ProductHelper.getProductDir(context, productType) + "/" + brochure.getId();
                    // Pages/ and Resources/ are created up front so downloads can be written into
                    // them. A failed mkdirs is only logged.
                    ensureDirectory(productDirectory + "/Pages", productType);
                    ensureDirectory(productDirectory + "/Resources", productType);

                    boolean success = writeTextFile(productDirectory, "index.html", brochure.getHtml());

                    if (success) {
                        Log.i("WISBrochureProduct", "index.html was successfully created.");
                    } else {
                        Log.e("WISBrochureProduct", "index.html was not created.");
                        // Leaves the switch without putting the item into the index, so result
                        // stays null while the unchanged index is still written back below.
                        break;
                    }

                    // The markup now lives in index.html; clearing it keeps index.json small, and
                    // the stored object carries an empty html from then on.
                    brochure.setHtml("");
                    index.put(brochure.getId(), brochure);
                    result = brochure;
                }
                break;
            case WISProductTypePublication:
                Publication publication = ProductHelper.parsePublication(context, productType, jsonStr);

                if (publication != null) {
                    String productDirectory = ProductHelper.getProductDir(context, productType) + "/" + publication.getId();
                    ensureDirectory(productDirectory + "/Pages", productType);
                    ensureDirectory(productDirectory + "/Resources", productType);

                    boolean success = writeTextFile(productDirectory, "index.html", publication.getHtml());

                    if (success) {
                        Log.i("WISBrochureProduct", "index.html was successfully created.");
                    } else {
                        Log.e("WISBrochureProduct", "index.html was not created.");
                        break;
                    }

                    publication.setHtml("");
                    index.put(publication.getId(), publication);
                    result = publication;
                }
                break;
        }

        gson = new Gson();
        String newIndex = gson.toJson(index);
        // Serializes the whole map, for example {"42":{...}}, replacing the previous file.
        FileHelper.writeText(newIndex, ProductHelper.getProductDir(context, productType) + "/index.json");

        return result;
    }

    /**
     * Deletes the item's folder, then removes the key and rewrites index.json. An unknown id
     * deletes no folder but the index is still rewritten.
     */
    public static void removeProduct(Context context, WISDefinitions.ProductType productType, int index) {
        HashMap<Integer, Object> items = ProductHelper.loadIndex(context, productType);

        switch (productType) {
            case WISProductTypeBrochure:
                // The cast matches the type that loadIndex used for this product type, so the
                // value is a Brochure here.
                Brochure brochure = (Brochure) items.get(index);

                if (brochure != null) {
                    Downloader.deleteRecursive(ProductHelper.getProductDir(context, productType) + "/" + brochure.getId());
                }
                break;
            case WISProductTypePublication:
                Publication publication = (Publication) items.get(index);

                if (publication != null) {
                    Downloader.deleteRecursive(ProductHelper.getProductDir(context, productType) + "/" + publication.getId());
                }
                break;
        }

        items.remove(index);
        Gson gson = new Gson();
        String newIndex = gson.toJson(items);
        FileHelper.writeText(newIndex, ProductHelper.getProductDir(context, productType) + "/index.json");
    }

    /**
     * Returns one entry per page and per resource, pages first. For brochure 42 with two pages and
     * one resource that is three entries, the first two aimed at ".../brochure/42/Pages/" and the
     * last at ".../brochure/42/Resources/". A null item yields an empty list.
     */
    public static ArrayList<DownloadSource> buildDownloadList(Object object, WISDefinitions.ProductType productType, Context context) {
        ArrayList<DownloadSource> list = new ArrayList<>();

        if (object == null) return list;

        DownloadSource source;
        String productDirectory = ProductHelper.getProductDir(context, productType);

        switch (productType) {
            case WISProductTypeBrochure:
                Brochure brochure = (Brochure) object;
                String brochureDirectory = productDirectory + "/" + brochure.getId() + "/";

                for (Brochure.BrochurePage page : brochure.getPages()) {
                    source = new DownloadSource();
                    source.setUrl(page.getUrl());
                    source.setFileName(page.getFileName());
                    source.setDirectory(brochureDirectory + "Pages/");
                    list.add(source);
                }

                for (Brochure.BrochureResource resource : brochure.getResources()) {
                    source = new DownloadSource();
                    source.setUrl(resource.getUrl());
                    source.setFileName(resource.getFileName());
                    source.setDirectory(brochureDirectory + "Resources/");
                    list.add(source);
                }
                break;
            case WISProductTypePublication:
                Publication publication = (Publication) object;
                String publicationDirectory = productDirectory + "/" + publication.getId() + "/";

                for (Publication.PublicationPage page : publication.getPages()) {
                    source = new DownloadSource();
                    source.setUrl(page.getUrl());
                    source.setFileName(page.getFileName());
                    source.setDirectory(publicationDirectory + "Pages/");
                    list.add(source);
                }

                for (Publication.PublicationResource resource : publication.getResources()) {
                    source = new DownloadSource();
                    source.setUrl(resource.getUrl());
                    source.setFileName(resource.getFileName());
                    source.setDirectory(publicationDirectory + "Resources/");
                    list.add(source);
                }
                break;
        }

        return list;
    }

    public static void openInBrowser(Activity activity, String url) {
        Intent iLoadBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(iLoadBrowser);
    }

    /**
     * Uses the platform default charset. A null text throws NullPointerException, which is not
     * caught.
     */
    private static boolean writeTextFile(String directory, String fileName, String text) {
        File file = new File(directory, fileName);
        boolean writeSuccess = false;

        // try-with-resources closes the stream as well; writeSuccess turns true only after the
        // write and close both return.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(text.getBytes());
            fos.close();
            writeSuccess = true;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return writeSuccess;
    }

    /**
     * Only the brochure case fills the object. The html, indexUrl and resources fields are left
     * out, and pages are turned into an array of url/fileName objects through Gson.
     */
    private static JSONObject toJson(Object object, WISDefinitions.ProductType type) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        switch (type) {
            case WISProductTypeBrochure:
                Brochure brochure = (Brochure) object;

                if (brochure != null) {
                    jsonObject.put("id", brochure.getId());
                    jsonObject.put("title", brochure.getTitle());
                    jsonObject.put("validFrom", brochure.getValidFrom());
                    jsonObject.put("validTo", brochure.getValidTo());
                    jsonObject.put("onlineTo", brochure.getOnlineTo());
                    jsonObject.put("numberOfPages", brochure.getNumberOfPages());
                    jsonObject.put("distributorName", brochure.getDistributorName());
                    jsonObject.put("coverImageURL", brochure.getCoverImageUrl());
                    jsonObject.put("pages", new JSONArray(new Gson().toJson(brochure.getPages())));
                }
                break;
        }

        return jsonObject;
    }

    /**
     * Does nothing when the folder already exists. A failed creation is logged with a tag chosen
     * by product type, and the caller goes on.
     */
    private static void ensureDirectory(String directoryPath, WISDefinitions.ProductType productType) {
        File directory = new File(directoryPath);

        if (!directory.exists() && !directory.mkdirs()) {
            switch (productType) {
                case WISProductTypeBrochure:
                    Log.e("WISBrochureProduct", "Directory: " + directoryPath + " was not created.");
                    break;
                case WISProductTypePublication:
                    Log.e("WISPublicationProduct", "Directory: " + directoryPath + " was not created.");
                    break;
            }
        }
    }
}
