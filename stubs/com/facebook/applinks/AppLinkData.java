// Stand-in for the Facebook SDK's deferred app links, an attribution service that is not rebuilt
// here. The deferred link of this install is the system property "deferred.app.link"; without it
// there is no deferred data.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class AppLinkData {

  private final Uri targetUri;

  private AppLinkData(Uri targetUri) {
    this.targetUri = targetUri;
  }

  public Uri getTargetUri() {
    return targetUri;
  }

  public interface CompletionHandler {
    void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
  }

  /**
   * Calls the handler at once on the caller's thread, while Facebook's fetches in the background
   * first.
   */
  public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
    String link = System.getProperty("deferred.app.link");
    Log.i("AppLinkData", "fetchDeferredAppLinkData " + link);
    handler.onDeferredAppLinkDataFetched(link == null ? null : new AppLinkData(Uri.parse(link)));
  }
}
