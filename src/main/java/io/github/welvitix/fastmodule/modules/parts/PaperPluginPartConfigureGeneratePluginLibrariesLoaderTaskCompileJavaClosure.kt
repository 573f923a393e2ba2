/*
 * Makes a compile task depend on the libraries loader task, so the generated sources exist before
 * compilation runs.
 */
package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.tasks.GeneratePluginLibrariesLoader
import org.gradle.api.Action
import org.gradle.api.Task
import org.gradle.api.tasks.TaskProvider

internal class PaperPluginPartConfigureGeneratePluginLibrariesLoaderTaskCompileJavaClosure(private val task: TaskProvider<GeneratePluginLibrariesLoader>) :
  Action<Task> {
    override fun execute(compileJava: Task) {
      compileJava.dependsOn(task)
    }
  }
