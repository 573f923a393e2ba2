/*
 * Maps a source set to the directories holding its compiled classes, so it can serve where Gradle
 * expects a Transformer.
 */
package io.github.welvitix.fastmodule.modules.parts

import org.gradle.api.Transformer
import org.gradle.api.file.FileCollection
import org.gradle.api.tasks.SourceSet

internal object PaperPluginPartCompiledClassesClosure : Transformer<FileCollection, SourceSet> {
    override fun transform(sourceSet: SourceSet): FileCollection {
      return sourceSet.output.classesDirs
    }
  }
