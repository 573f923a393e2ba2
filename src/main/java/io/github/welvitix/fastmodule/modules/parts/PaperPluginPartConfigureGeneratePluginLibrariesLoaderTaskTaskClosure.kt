package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.tasks.GeneratePluginLibrariesLoader

internal object PaperPluginPartConfigureGeneratePluginLibrariesLoaderTaskTaskClosure :
  (GeneratePluginLibrariesLoader) -> Unit {
    override fun invoke(named: GeneratePluginLibrariesLoader) {
      named.packageName.convention("io.github.welvitix.paper.utils")
      named.className.convention("PluginLibrariesLoader")
      named.paperLibrariesJsonFilename.convention("paper-libraries.json")
      named.generatedDir.convention(
        named.project.layout.buildDirectory.dir("generated/generatePluginLibrariesLoader")
      )
      named.generatedDir.finalizeValue()
    }
  }
