/*
 * Line transformer for Gradle filtering, called once per line, that reads the entry task's found
 * namespace on every call.
 */
package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.tasks.FindEntryNamespace
import org.gradle.api.Transformer
import org.gradle.api.tasks.TaskProvider

// Replaces the bootstrapper placeholder line with the namespace found by the entry task.
internal class PaperPluginPartBootstrapperNamespaceFilterClosure(private val findBootstrapperEntry: TaskProvider<FindEntryNamespace>) :
  Transformer<String?, String> {
    override fun transform(line: String): String? {
      val bootstrapperEntry = findBootstrapperEntry.get().foundedNamespace
      return if (line.contains("bootstrap: \$bootstrapper")) {
        // A null namespace throws IllegalStateException only when the placeholder line is reached,
        // so lines without it pass even if no namespace was found.
        checkNotNull(bootstrapperEntry) { "Could not find bootstrapper namespace for Paper plugin" }
        "bootstrapper: $bootstrapperEntry"
      } else {
        line
      }
    }
  }
