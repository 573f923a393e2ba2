/*
 * Works as a per-line Transformer that reads the entry task's output file, so that task must have
 * run before the first line is filtered.
 */
package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.tasks.FindEntryNamespace
import org.gradle.api.Transformer
import org.gradle.api.tasks.TaskProvider

// Replaces the main placeholder line with the namespace found by the entry task.
internal class PaperPluginPartMainNamespaceFilterClosure(private val findMainEntry: TaskProvider<FindEntryNamespace>) :
  Transformer<String?, String> {
    override fun transform(line: String): String? {
      return if (line.contains("main: \$main")) {
        // The whole line is replaced, dropping any text around the placeholder. An empty or
        // missing result fails the build.
        val mainEntry = checkNotNull(findMainEntry.get().foundedNamespace) { "Could not find main namespace for Paper plugin" }
        "main: $mainEntry"
      } else {
        line
      }
    }
  }
