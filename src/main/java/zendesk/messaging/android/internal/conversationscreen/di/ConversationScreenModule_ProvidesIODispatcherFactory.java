/*
 * Supplies the IO CoroutineDispatcher to a Dagger object graph. get resolves a
 * CoroutinesDispatcherProvider on every call and routes it, with the stored module, through the
 * static providesIODispatcher, which calls the module's method. create is a static shortcut for
 * the constructor, and the static method lets callers that already hold the dependencies skip the
 * factory.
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
public final class ConversationScreenModule_ProvidesIODispatcherFactory implements Factory<CoroutineDispatcher> {
  private final ConversationScreenModule module;

  private final Provider<CoroutinesDispatcherProvider> dispatchersProvider;

  public ConversationScreenModule_ProvidesIODispatcherFactory(ConversationScreenModule module,
      Provider<CoroutinesDispatcherProvider> dispatchersProvider) {
    this.module = module;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public CoroutineDispatcher get() {
    // No result is cached, so every get repeats the provider lookup and the module call.
    return providesIODispatcher(module, dispatchersProvider.get());
  }

  public static ConversationScreenModule_ProvidesIODispatcherFactory create(
      ConversationScreenModule module,
      Provider<CoroutinesDispatcherProvider> dispatchersProvider) {
    return new ConversationScreenModule_ProvidesIODispatcherFactory(module, dispatchersProvider);
  }

  public static CoroutineDispatcher providesIODispatcher(ConversationScreenModule module,
      CoroutinesDispatcherProvider dispatchersProvider) {
    return Preconditions.d(module.providesIODispatcher(dispatchersProvider));
  }
}
