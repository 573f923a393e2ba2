/*
 * Sets up a FindEntryNamespace task to search for the main entry. It uses the main base classes,
 * takes namespaces lazily from CollectBaseClasses' output, and writes its result to main.txt under
 * the entries directory.
 */
package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.tasks.CollectBaseClasses
import io.github.welvitix.fastmodule.tasks.FindEntryNamespace
import org.gradle.api.tasks.TaskProvider
import org.gradle.kotlin.dsl.assign

internal class PaperPluginPartConfigureFindMainEntryTaskClosure(private val collectBaseClasses: TaskProvider<CollectBaseClasses>) :
  (FindEntryNamespace) -> Unit {
    override fun invoke(findEntry: FindEntryNamespace) {
      findEntry.baseClasses.convention(PaperPluginPart.DEFAULT_MAIN_BASE_CLASSES)
      findEntry.namespacesDir.convention(collectBaseClasses.flatMap { it.destinationDir })
      findEntry.outputFile = findEntry.project.layout.buildDirectory.file("${PaperPluginPart.ENTRIES_DIR}/main.txt")
      // Finalizing locks the output path, so no later configuration can change it.
      findEntry.outputFile.finalizeValue()
    }
  }
