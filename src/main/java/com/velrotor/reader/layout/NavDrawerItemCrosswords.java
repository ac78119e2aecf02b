/*
 * A sidebar web item that opens the crosswords page named in string resources, in-app, with
 * JavaScript and DOM storage on.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.ui.CrosswordsWebActivity;

public class NavDrawerItemCrosswords extends NavDrawerItemWeb {
	public NavDrawerItemCrosswords(Context context, AttributeSet attrs) {
		super(context, attrs);
		VolatileResources resources = Application.getVolatileResources();
		this.url = resources.getString(R.string.crosswords_url);
		pageTitle = resources.getString(R.string.crosswords_title);
		setTitle(pageTitle);
		sidebarName = "Crosswords";
		openInApp = true;
		enableDomStorage = true;
		enableJavaScript = true;
	}

	@Override
	public void openItem() {
		// Opens it in CrosswordsWebActivity with the base class's fallbackUrl unchanged, then
		// calls onItemOpened.
		CrosswordsWebActivity.start(context, url, fallbackUrl, pageTitle, enableJavaScript, enableDomStorage);
		onItemOpened();
	}
}
