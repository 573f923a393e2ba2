/*
 * Generates a Java source file from a classpath template by substituting the package, class and
 * libraries-JSON filename tokens, then writes it under the output directory in the package's
 * folder path. Gradle tracks the three string inputs and the output directory, so changing any of
 * them reruns the task or invalidates its cached result.
 */
package io.github.welvitix.fastmodule.tasks

import org.gradle.api.DefaultTask
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.CacheableTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.OutputDirectory
import org.gradle.api.tasks.TaskAction

@CacheableTask
abstract class GeneratePluginLibrariesLoader : DefaultTask() {
  @get:Input abstract val packageName: Property<String>
  @get:Input abstract val className: Property<String>
  @get:Input abstract val paperLibrariesJsonFilename: Property<String>

  @get:OutputDirectory abstract val generatedDir: DirectoryProperty

  @TaskAction
  fun generate() {
    val generated = generatedDir.get().asFile
    // The leading slash makes this an absolute classpath lookup; a missing resource fails the task
    // with "Template not found".
    val template =
      requireNotNull(GeneratePluginLibrariesLoader::class.java.getResourceAsStream(TEMPLATE_RESOURCE_PATH)) {
          "Template not found"
        }
        .use { stream -> stream.bufferedReader().use { it.readText() } }
    // Dots become folders, e.g. "a.b.c" resolves to a/b/c, which mkdirs creates before the file is
    // written.
    generated.resolve(packageName.get().replace('.', '/')).also {
      it.mkdirs()
      it.resolve("${className.get()}.java").writeText(replaceTokens(template))
    }
  }

  /**
   * Every occurrence of each token is replaced literally, with no escaping of the inserted values.
   */
  private fun replaceTokens(template: String): String = template
    .replace("%%PACKAGE%%", packageName.get())
    .replace("%%CLASS%%", className.get())
    .replace("%%PAPER_LIBRARIES_JSON%%", paperLibrariesJsonFilename.get())

  companion object {
    private const val TEMPLATE_RESOURCE_PATH = "/templates/PluginLibrariesLoader.java.template"
  }
}
