/*
 * Groups four nested settings objects with a signing flag. Each block function runs its lambda
 * with the matching object as receiver, so kotlin { } and the kotlin property reach the same
 * object.
 */
package io.github.welvitix.fastmodule.modules.settings

import org.gradle.api.provider.Property
import org.gradle.api.tasks.Nested

/** What a user sets in a module's `settings { }` block. */
interface ModuleSettingsDsl {
  val signing: Property<Boolean>

  @get:Nested val jvmToolchain: JvmToolchainSettings

  @get:Nested val kotlin: KotlinSettings

  @get:Nested val paper: PaperSettings

  @get:Nested val runPaper: RunPaperSettings

  fun jvmToolchain(configure: JvmToolchainSettings.() -> Unit) = jvmToolchain.configure()

  fun kotlin(configure: KotlinSettings.() -> Unit) = kotlin.configure()

  fun paper(configure: PaperSettings.() -> Unit) = paper.configure()

  fun runPaper(configure: RunPaperSettings.() -> Unit) = runPaper.configure()
}
