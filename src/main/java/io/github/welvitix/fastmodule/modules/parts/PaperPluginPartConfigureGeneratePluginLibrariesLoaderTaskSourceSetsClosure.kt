/*
 * Adds the libraries loader task's generated directory as a Java source directory of the main
 * source set.
 */
package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.tasks.GeneratePluginLibrariesLoader
import org.gradle.api.Action
import org.gradle.api.tasks.SourceSet
import org.gradle.api.tasks.SourceSetContainer
import org.gradle.api.tasks.TaskProvider

internal class PaperPluginPartConfigureGeneratePluginLibrariesLoaderTaskSourceSetsClosure(private val task: TaskProvider<GeneratePluginLibrariesLoader>) :
  (SourceSetContainer) -> Unit {
    override fun invoke(container: SourceSetContainer) {
      container.named("main", Action<SourceSet> {
        // flatMap keeps the path lazy and carries the task dependency with it into compilation.
        java.srcDir(task.flatMap { it.generatedDir })
      })
    }
  }
