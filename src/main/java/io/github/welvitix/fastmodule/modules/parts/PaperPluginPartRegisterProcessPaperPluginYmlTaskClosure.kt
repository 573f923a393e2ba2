package io.github.welvitix.fastmodule.modules.parts

import org.gradle.api.tasks.Copy
import org.gradle.api.tasks.TaskProvider
import org.gradle.api.tasks.bundling.Jar

// Puts the processed paper-plugin.yml into the jar in place of the raw one.
internal class PaperPluginPartRegisterProcessPaperPluginYmlTaskClosure(private val processPaperPluginYml: TaskProvider<Copy>) :
  (Jar) -> Unit {
    override fun invoke(jar: Jar) {
      jar.from(processPaperPluginYml)
      jar.filesMatching(PaperPluginPart.PAPER_PLUGIN_YML_FILENAME) {
        if (file.parentFile != processPaperPluginYml.get().destinationDir) exclude()
      }
    }
  }
