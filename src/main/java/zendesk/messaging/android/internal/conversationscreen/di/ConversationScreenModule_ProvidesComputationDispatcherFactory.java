/*
 * Supplies a CoroutineDispatcher to a Dagger object graph. On each call, get pulls a
 * CoroutinesDispatcherProvider from the injected provider and passes it, with the stored module,
 * to the static providesComputationDispatcher, which delegates to the module's own method. create
 * and the public constructor build the same factory, and the static method can also be called
 * directly with already resolved values.
 */
package zendesk.messaging.android.internal.conversationscreen.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

import zendesk.messaging.android.internal.CoroutinesDispatcherProvider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ConversationScreenModule_ProvidesComputationDispatcherFactory implements Factory<CoroutineDispatcher> {
  private final ConversationScreenModule module;

  private final Provider<CoroutinesDispatcherProvider> dispatchersProvider;

  public ConversationScreenModule_ProvidesComputationDispatcherFactory(ConversationScreenModule module,
      Provider<CoroutinesDispatcherProvider> dispatchersProvider) {
    this.module = module;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public CoroutineDispatcher get() {
    // Nothing is cached here, so each get call re-runs both the provider and the module method.
    return providesComputationDispatcher(module, dispatchersProvider.get());
  }

  public static ConversationScreenModule_ProvidesComputationDispatcherFactory create(
      ConversationScreenModule module,
      Provider<CoroutinesDispatcherProvider> dispatchersProvider) {
    return new ConversationScreenModule_ProvidesComputationDispatcherFactory(module, dispatchersProvider);
  }

  public static CoroutineDispatcher providesComputationDispatcher(ConversationScreenModule module,
      CoroutinesDispatcherProvider dispatchersProvider) {
    return Preconditions.d(module.providesComputationDispatcher(dispatchersProvider));
  }
}
