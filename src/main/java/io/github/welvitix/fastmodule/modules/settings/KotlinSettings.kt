package io.github.welvitix.fastmodule.modules.settings

import org.gradle.api.provider.Property

interface KotlinSettings {
  /** The `jvmTarget` of every Kotlin compile task. */
  val target: Property<String>

  /** Whether the Kotlin BOM and kotlin-test-junit5 are added. */
  val bom: Property<Boolean>
}
