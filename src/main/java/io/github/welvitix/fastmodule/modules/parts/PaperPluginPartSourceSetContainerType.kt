package io.github.welvitix.fastmodule.modules.parts

import org.gradle.api.reflect.TypeOf
import org.gradle.api.tasks.SourceSetContainer

// Type token used to look up the source set container extension.
class PaperPluginPartSourceSetContainerType :
  TypeOf<SourceSetContainer>()
