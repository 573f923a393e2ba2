package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.tasks.GeneratePluginLibrariesLoader

internal object PaperPluginPartConfigureGeneratePluginLibrariesLoaderTaskTaskClosure :
  (GeneratePluginLibrariesLoader) -> Unit {
    override fun invoke(task: GeneratePluginLibrariesLoader) {
      task.packageName.convention("io.github.welvitix.paper.utils")
      task.className.convention("PluginLibrariesLoader")
      task.paperLibrariesJsonFilename.convention("paper-libraries.json")
      task.generatedDir.convention(
        task.project.layout.buildDirectory.dir("generated/generatePluginLibrariesLoader")
      )
      task.generatedDir.finalizeValue()
    }
  }
