package io.github.welvitix.fastmodule.modules.settings

import org.gradle.api.provider.Property

interface PaperSettings {
  val version: Property<PaperVersion>

  /** Whether paperweight userdev gives access to the server internals. */
  val internal: Property<Boolean>

  companion object {
    val DEFAULT_VERSION = PaperVersion("1.21.4")
  }
}
