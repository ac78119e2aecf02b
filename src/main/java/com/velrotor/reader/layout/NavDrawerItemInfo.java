/*
 * A sidebar web item for the info page. Its URL is either a template filled with the default URL
 * replacements plus the URL-encoded privacy policy title and link, or a fixed resource.
 * refreshUrlState reruns after each URL change to set the enabled state, the fallback and the web
 * features. Opening it can also start a background download of the info HTML into storage, which
 * later refreshUrlState runs use as the offline fallback.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.exception.HttpException;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Response;

public class NavDrawerItemInfo extends NavDrawerItemWeb {

	private static final String logTag = NavDrawerItemInfo.class.getSimpleName();

	public NavDrawerItemInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		VolatileResources resources = Application.getVolatileResources();
		if (resources.getBoolean(R.bool.use_generic_info_view)) {
			Replace replace = Replace.from(R.string.url_info_view);
			URLHelper.addDefaultReplacements(replace);
			replace.put("PRIVACY_POLICY_TEXT", Uri.encode(resources.getString(R.string.privacy_policy_title)));
			replace.put("PRIVACY_POLICY_URL", Uri.encode(resources.getString(R.string.privacy_policy_url)));
			url = replace.build().toString();
		} else {
			url = resources.getString(R.string.info_url);
		}
		fallbackUrl = resources.getString(R.string.info_fallback_url);
		refreshUrlState();
		pageTitle = resources.getString(R.string.info);
		setTitle(resources.getString(R.string.navdrawer_item_info));
		sidebarName = "Info";
	}

	private void downloadInfoHtml() {
		// The download address comes from the info_url preference, or the resource when that is
		// unset, not from this item's url field.
		final String url = URLHelper.resolveUrl(ReaderPreferenceUtilities.getString("info_url", Application.getVolatileResources().getString(R.string.info_url)));

		if (!URLHelper.isValidUrl(url)) {
			L.debug(logTag, "Can't download info html from url " + url);
			return;
		}

		final Storage storage = Storage.getInstance();
		final String filename = Application.getVolatileResources().getString(R.string.local_url_info_html);

		L.debug(logTag, "Downloading info view html from url: " + url);
		InputStream istream = null;
		Response response = null;
		try {
			response = URLHelper.fetch(url);
			istream = response.body().byteStream();
			storage.saveFile(istream, filename);
		} catch (HttpException e) {
			// A 404 deletes the stored copy so it stops serving as the fallback; other HTTP errors
			// keep it, and I/O errors are only logged.
			if (e.getCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				storage.deleteFile(filename);
			}
		} catch (IOException e) {
			L.error(logTag, e.getMessage(), e);
		} finally {
			Utils.closeQuietly(istream);
			Utils.closeQuietly(response);
		}
	}

	@Override
	public void openItem() {
		super.openItem();
		if (Application.getVolatileResources().getBoolean(R.bool.should_cache_info_html_for_offline_viewing)) {
			// Runs on a background executor after the page has already been opened, so the open
			// that starts a download does not use its result.
			AsyncTask.execute(new Runnable() {

				@Override
				public void run() {
					downloadInfoHtml();
				}
			});
		}
	}

	protected void refreshUrlState() {
		// Stays enabled only if it already was and at least one of url or fallbackUrl is
		// non-empty; a stored info copy below re-enables it even when this made it false.
		enabled = enabled && (ResourcesUtilities.isNotEmpty(url) || ResourcesUtilities.isNotEmpty(fallbackUrl));
		String urlInfoViewPath = Application.getVolatileResources().getString(R.string.url_info_view_host_path);
		// For URLs under the info view host path, JavaScript and DOM storage are switched on
		// whether or not a cached copy exists, and any cached file replaces fallbackUrl.
		if (url.startsWith(urlInfoViewPath)) {
			String filename = Application.getVolatileResources().getString(R.string.local_url_info_html);
			if (Storage.getInstance().fileExists(filename)) {
				File localInfoHtml = Storage.getInstance().getFile(filename);
				L.debug(logTag, "We have cached info.html, so set it as fallback: " + localInfoHtml.getAbsolutePath());
				fallbackUrl = "file://" + localInfoHtml.getAbsolutePath();
				enabled = true;
			}
			enableJavaScript = true;
			enableDomStorage = true;
		}
	}

	@Override
	public void setFallbackUrl(String fallbackUrl) {
		super.setFallbackUrl(fallbackUrl);
		// Rerunning refreshUrlState means a fallback set here is replaced again by the cached file
		// when the URL is under the info view path.
		refreshUrlState();
	}

	@Override
	public void setUrl(String url) {
		super.setUrl(url);
		refreshUrlState();
	}

}
