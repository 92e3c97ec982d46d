package unnamed;

import android.os.Bundle;

public final class ProviderLoader extends BaseAdLoader<AdResult> {
  public final RequestModuleBuilder requestBuilder;
  public final com.google.android.gms.internal.ads.hi component;
  public final LoaderConfig config;
  public final LoaderModule loaderModule;

  public ProviderLoader(com.google.android.gms.internal.ads.hi component, LoaderConfig config,
      RequestModuleBuilder requestBuilder, LoaderModule loaderModule) {
    this.component = component;
    this.config = config;
    this.requestBuilder = requestBuilder;
    this.loaderModule = loaderModule;
  }

  /**
   * Builds a fresh component graph for each request from the fixed config and loader module.
   */
  @Override
  public final ResultFuture<AdResult> onCreateLoader(LoadRequest request, Bundle bundle) {
    ComponentBuilder builder = component.u();
    // The builder field is reused across calls. Each call overwrites its request and extras before
    // building, so the module reflects only the latest call.
    RequestModuleBuilder requestBuilder = this.requestBuilder;
    requestBuilder.setRequest(request);
    requestBuilder.setExtras(bundle);
    builder.setRequestModule(requestBuilder.build());
    builder.setLoaderModule(loaderModule);
    builder.setConfig(config);
    builder.setOptionalModule(new OptionalModule(null));

    com.google.android.gms.internal.ads.xi<AdResult> loader = builder.build().loader();
    return loader.c(loader.b());
  }

}
