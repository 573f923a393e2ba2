/*
 * Hooks tied to a project and manifest; by default shouldApply is false, no plugins are listed,
 * and both evaluation callbacks do nothing.
 */
package io.github.welvitix.fastmodule.modules

import kotlin.reflect.KClass
import org.gradle.api.Plugin
import org.gradle.api.Project

interface ModuleBindingPart {
  val project: Project

  val manifest: FastModuleManifest

  val shouldApply
    get() = false

  val pluginsToApply
    get(): Set<KClass<out Plugin<Project>>> = emptySet()

  fun onEvaluate() = Unit

  fun onAfterEvaluate() = Unit
}
