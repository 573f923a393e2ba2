package io.github.welvitix.fastmodule.modules.parts

import org.gradle.api.Action

// Adapts a Kotlin function to Gradle's Action interface.
class PaperPluginPartInlinedSamIOrgGradleApiActionClosure0(private val function: (Any?) -> Unit) :
  Action<Any?> {
    override fun execute(p0: Any?) {
      function(p0)
    }
  }
