/*
 * Maps a configuration to a lazy provider of the root of its resolved dependency graph, so the
 * configuration resolves only when that provider is read.
 */
package io.github.welvitix.fastmodule.modules.parts

import org.gradle.api.Transformer
import org.gradle.api.artifacts.Configuration
import org.gradle.api.artifacts.result.ResolvedComponentResult
import org.gradle.api.provider.Provider

internal object PaperPluginPartPaperLibRootComponentClosure : Transformer<Provider<ResolvedComponentResult>, Configuration> {
    override fun transform(configuration: Configuration): Provider<ResolvedComponentResult> {
      return configuration.incoming.resolutionResult.rootComponent
    }
  }
