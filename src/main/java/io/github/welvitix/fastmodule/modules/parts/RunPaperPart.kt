/*
 * Applies the run-paper Gradle plugin only to modules whose manifest type is PAPER_PLUGIN, then
 * after evaluation configures its runServer task from the manifest's runPaper settings.
 */
package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.modules.BindingPartCtx
import io.github.welvitix.fastmodule.modules.ModuleBindingPartBase
import io.github.welvitix.fastmodule.modules.ModuleType
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.kotlin.dsl.named
import xyz.jpenilla.runpaper.RunPaperPlugin
import xyz.jpenilla.runpaper.task.RunServer
import kotlin.reflect.KClass

class RunPaperPart(ctx: BindingPartCtx) : ModuleBindingPartBase(ctx) {
  override val shouldApply get() = manifest.type.get() == ModuleType.PAPER_PLUGIN

  override val pluginsToApply: Set<KClass<out Plugin<Project>>> get() = setOf(RunPaperPlugin::class)

  override fun onAfterEvaluate() {
    configureRunServerTask()
  }

  private fun configureRunServerTask() {
    // A runPaper version takes priority; when it is absent, paper.version must be set or get()
    // fails.
    val paperVersion = manifest.settings.runPaper.version.orNull
      ?: manifest.settings.paper.version.get()

    project.tasks.named<RunServer>("runServer") {
      minecraftVersion(paperVersion.minecraftVersion)

      // The server runs inside the .run-paper folder of the project directory.
      runDirectory(project.layout.projectDirectory.dir(RUN_PAPER_DIR).asFile)

      // A missing acceptEula counts as false, so the EULA property is set only on explicit opt-in.
      if (manifest.settings.runPaper.acceptEula.getOrElse(false)) {
        systemProperties["com.mojang.eula.agree"] = true
      }

      manifest.settings.runPaper.port.let { port ->
        if (port.isPresent) {
          // The port is passed as a server argument only when one is configured.
          args("-p", port.get())
        }
      }
    }
  }

  companion object {
    const val RUN_PAPER_DIR = ".run-paper"
  }
}
