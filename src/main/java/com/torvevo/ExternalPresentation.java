/*
 * Wraps an Android Presentation around a WebView that the caller owns, so the same WebView can be
 * shown on a secondary Display. The content view is only set once the presentation is created.
 */
package com.torvevo;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.webkit.WebView;

public class ExternalPresentation  extends Presentation {

    private static final String logTag = ExternalPresentation.class.getSimpleName();
		/**
		 * The WebView is only stored here; it joins this window when onCreate calls showContent.
		 */
		public ExternalPresentation(Context outerContext, Display display,WebView theWebView) {
			super(outerContext, display);
			webView = theWebView;
		}

		private WebView webView;

		public void showContent(){
			Log.i(logTag,"vamos a añadir el content view este de los cojondrios");
			// The WebView is attached in onCreate, on the first show(), and leaves a presentation
			// shown before with it.
			if (webView.getParent() != null) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			setContentView(webView);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			this.showContent();
		}




}
