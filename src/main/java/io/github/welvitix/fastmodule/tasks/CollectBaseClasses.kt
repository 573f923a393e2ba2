/*
 * Writes the files that FindEntryNamespace scans line by line, matching each line against its list
 * of base class names.
 */
package io.github.welvitix.fastmodule.tasks

import org.gradle.api.DefaultTask
import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.CacheableTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.OutputDirectory
import org.gradle.api.tasks.PathSensitive
import org.gradle.api.tasks.PathSensitivity
import org.gradle.api.tasks.TaskAction
import org.objectweb.asm.ClassReader

/**
 * Records, for each compiled class, its direct superclass and interfaces in internal form:
 * one file per class in [destinationDir], named after the class, one base class a line.
 */
@CacheableTask
abstract class CollectBaseClasses : DefaultTask() {
  @get:InputFiles @get:PathSensitive(PathSensitivity.RELATIVE) abstract val classes: ConfigurableFileCollection
  @get:Input abstract val skipNestedClass: Property<Boolean>

  @get:OutputDirectory abstract val destinationDir: DirectoryProperty

  @TaskAction
  fun collect() {
    val destination = destinationDir.get().asFile
    // Old records are cleared first, so a class that no longer exists leaves no file behind. Only
    // plain files are ever written here.
    destination.listFiles()?.forEach { it.delete() }
    classes.asFileTree.matching { include("**/*.class") }.forEach { classFile ->
      val reader = ClassReader(classFile.readBytes())
      // Nested classes carry '$' in their internal name, as in com/example/A$B. Any class name
      // with '$' is skipped when the flag is set.
      if (skipNestedClass.get() && '$' in reader.className) return@forEach
      val baseClasses = listOfNotNull(reader.superName) + reader.interfaces
      // For example, com/example/sample/SamplePlugin gives a file named
      // com.example.sample.SamplePlugin that holds org/bukkit/plugin/java/JavaPlugin, with the
      // base names kept in slash form.
      destination.resolve(reader.className.replace('/', '.')).writeText(baseClasses.joinToString("\n"))
    }
  }
}
