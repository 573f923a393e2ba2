/*
 * Only sets the loader task's shared group and the description shown in the task listing, leaving
 * everything it generates unconfigured.
 */
package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.tasks.GeneratePluginLibrariesLoader

internal object PaperPluginPartRegisterGeneratePluginLibrariesLoaderTaskClosure : (GeneratePluginLibrariesLoader) -> Unit {
    override fun invoke(task: GeneratePluginLibrariesLoader) {
      task.group = PaperPluginPart.TASK_GROUP
      task.description = "Generates the Paper plugin loader that adds the plugin's libraries to its classpath."
    }
  }
