/*
 * Gives a GeneratePluginLibrariesLoader task its defaults: package, class name and JSON file name
 * are conventions a build may override.
 */
package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.tasks.GeneratePluginLibrariesLoader

internal object PaperPluginPartConfigureGeneratePluginLibrariesLoaderTaskTaskClosure :
  (GeneratePluginLibrariesLoader) -> Unit {
    override fun invoke(task: GeneratePluginLibrariesLoader) {
      task.packageName.convention(PaperPluginPart.DEFAULT_GENERATED_LIBRARIES_LOADER_PACKAGE)
      task.className.convention(PaperPluginPart.DEFAULT_GENERATED_LIBRARIES_LOADER_CLASS_NAME)
      task.paperLibrariesJsonFilename.convention(PaperPluginPart.GENERATED_PAPER_LIBRARIES_JSON_FILENAME)
      task.generatedDir.convention(
        task.project.layout.buildDirectory.dir("generated/generatePluginLibrariesLoader")
      )
      // Finalizing fixes the generated directory, so the source set wiring reads one stable path.
      task.generatedDir.finalizeValue()
    }
  }
