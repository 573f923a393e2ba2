/*
 * Line transformer for Gradle filtering that passes every line without the loader placeholder
 * through unchanged.
 */
package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.tasks.GeneratePluginLibrariesLoader
import org.gradle.api.Transformer
import org.gradle.api.tasks.TaskProvider

// Replaces the loader placeholder line with the generated loader's fully qualified class name.
internal class PaperPluginPartLoaderNamespaceFilterClosure(private val generatePaperPluginLoader: TaskProvider<GeneratePluginLibrariesLoader>) :
  Transformer<String?, String> {
    override fun transform(line: String): String? {
      return if (line.contains("loader: \$loader")) {
        "loader: ${generatePaperPluginLoader.flatMap { it.packageName }.get()}.${generatePaperPluginLoader.flatMap { it.className }.get()}"
      } else {
        line
      }
    }
  }
