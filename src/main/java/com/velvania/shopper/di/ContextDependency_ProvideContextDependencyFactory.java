/*
 * Dagger factory that supplies a domain ContextDependency built from the application Context.
 * get() asks the injected provider for a Context and hands it to the static
 * provideContextDependency, which calls the module object and throws if the module returns null.
 * The scope metadata only informs Dagger; this class keeps no cached instance, so every get() call
 * runs the module method again.
 */
package com.velvania.shopper.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
public final class ContextDependency_ProvideContextDependencyFactory
    implements Factory<com.velvania.shopper.domain.ContextDependency> {
  private final Provider<Context> contextProvider;

  public ContextDependency_ProvideContextDependencyFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public com.velvania.shopper.domain.ContextDependency get() {
    return provideContextDependency(contextProvider.get());
  }

  public static ContextDependency_ProvideContextDependencyFactory create(
      Provider<Context> contextProvider) {
    return new ContextDependency_ProvideContextDependencyFactory(contextProvider);
  }

  public static com.velvania.shopper.domain.ContextDependency provideContextDependency(Context context) {
    // The unqualified ContextDependency resolves to the module in this package, not the domain
    // type returned. checkNotNullFromProvides throws rather than passing a null into the graph.
    return Preconditions.checkNotNullFromProvides(ContextDependency.INSTANCE.provideContextDependency(context));
  }
}
