/*
 * Configures a Copy task that takes paper-plugin.yml from the processResources output and writes
 * it into its own directory under the build directory. It then hands the copy to the part,
 * together with the loader task and both entry-search tasks, so the part can fill it in.
 */
package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.tasks.FindEntryNamespace
import io.github.welvitix.fastmodule.tasks.GeneratePluginLibrariesLoader
import org.gradle.api.tasks.Copy
import org.gradle.api.tasks.TaskProvider
import org.gradle.language.jvm.tasks.ProcessResources

// Fills in the project's processed paper-plugin.yml once the entry classes are known.
internal class PaperPluginPartRegisterProcessPaperPluginYmlTaskProcessPaperPluginYmlClosure(
  private val processResources: TaskProvider<ProcessResources>,
  private val generatePaperPluginLoader: TaskProvider<GeneratePluginLibrariesLoader>,
  private val findMainEntry: TaskProvider<FindEntryNamespace>,
  private val findBootstrapper: TaskProvider<FindEntryNamespace>,
  private val part: PaperPluginPart,
) : (Copy) -> Unit {
    override fun invoke(copy: Copy) {
      copy.group = PaperPluginPart.TASK_GROUP
      copy.description = "Fills in the Paper plugin's paper-plugin.yml."
      // Both entry searches are ordered before the copy, because the filling is given their
      // providers.
      copy.dependsOn(findMainEntry, findBootstrapper)
      // Copying from the task provider takes its outputs and also makes this copy depend on
      // processResources.
      copy.from(processResources)
      copy.include(PaperPluginPart.PAPER_PLUGIN_YML_FILENAME)
      copy.into(copy.project.layout.buildDirectory.dir(PaperPluginPart.PAPER_PLUGIN_YML_DIR))
      with(part) { copy.processPaperPluginYml(generatePaperPluginLoader, findMainEntry, findBootstrapper) }
    }
  }
