package io.github.welvitix.fastmodule.tasks

import org.gradle.api.DefaultTask
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.provider.ListProperty
import org.gradle.api.tasks.CacheableTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputDirectory
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.PathSensitive
import org.gradle.api.tasks.PathSensitivity
import org.gradle.api.tasks.TaskAction

/** Finds the class that has one of [baseClasses] as a direct base, among those that [CollectBaseClasses] recorded. */
@CacheableTask
abstract class FindEntryNamespace : DefaultTask() {
  @get:Input abstract val baseClasses: ListProperty<String>

  @get:InputDirectory @get:PathSensitive(PathSensitivity.RELATIVE) abstract val namespacesDir: DirectoryProperty

  @get:OutputFile abstract val outputFile: RegularFileProperty

  /** The dotted name of the class found, or null when none was found. */
  @get:Internal
  val foundedNamespace: String?
    get() = outputFile.get().asFile.takeIf { it.exists() }?.readText()?.ifEmpty { null }

  @TaskAction
  fun find() {
    val namespace = namespacesDir.get().asFile.listFiles().orEmpty().sortedBy { it.name }
      .firstOrNull { file -> file.readLines().any { it in baseClasses.get() } }
    outputFile.get().asFile.writeText(namespace?.name.orEmpty())
  }
}
