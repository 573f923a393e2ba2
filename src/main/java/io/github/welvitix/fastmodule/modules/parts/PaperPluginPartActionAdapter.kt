package io.github.welvitix.fastmodule.modules.parts

import org.gradle.api.Action

// Adapts a Kotlin function to Gradle's Action interface.
class PaperPluginPartActionAdapter(private val function: (Any?) -> Unit) :
  Action<Any?> {
    /**
     * Hands the target on as it is, null included.
     */
    override fun execute(target: Any?) {
      function(target)
    }
  }
