/*
 * Jar action that makes the jar wait on the library-collection task and packs that task's JSON
 * output into the archive.
 */
package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.tasks.CollectLibraries
import org.gradle.api.tasks.TaskProvider
import org.gradle.api.tasks.bundling.Jar

internal class PaperPluginPartConfigureCollectLibrariesTaskClosure(private val task: TaskProvider<CollectLibraries>) :
  (Jar) -> Unit {
    override fun invoke(jar: Jar) {
      jar.dependsOn(task)
      jar.from(task.flatMap { it.outputJson })
    }
  }
