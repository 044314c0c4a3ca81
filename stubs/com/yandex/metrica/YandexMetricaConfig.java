// Stand-in for AppMetrica's configuration, part of an analytics service that is not rebuilt here.
package com.yandex.metrica;

public class YandexMetricaConfig {

  private final String settings;

  private YandexMetricaConfig(String settings) {
    this.settings = settings;
  }

  public static Builder newConfigBuilder(String apiKey) {
    return new Builder(apiKey);
  }

  @Override
  public String toString() {
    return settings;
  }

  public static class Builder {

    private final String apiKey;
    private boolean firstActivationAsUpdate;

    private Builder(String apiKey) {
      this.apiKey = apiKey;
    }

    public Builder handleFirstActivationAsUpdate(boolean value) {
      firstActivationAsUpdate = value;
      return this;
    }

    public YandexMetricaConfig build() {
      return new YandexMetricaConfig(
              apiKey + " handleFirstActivationAsUpdate=" + firstActivationAsUpdate);
    }
  }
}
