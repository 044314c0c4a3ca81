// Stand-in for AppsFlyer's conversion listener, part of an attribution service that is not
// rebuilt here.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {

  void onInstallConversionDataLoaded(Map<String, String> conversionData);

  void onInstallConversionFailure(String errorMessage);

  void onAppOpenAttribution(Map<String, String> attributionData);

  void onAttributionFailure(String errorMessage);
}
