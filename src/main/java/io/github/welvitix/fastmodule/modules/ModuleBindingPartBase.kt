/*
 * Gives ModuleBindingPart implementations their project, manifest, apply flag, plugin list and
 * evaluate hooks by forwarding each one to the BindingPartCtx passed in, so subclasses only add
 * their own logic.
 */
package io.github.welvitix.fastmodule.modules

import kotlin.reflect.KClass
import org.gradle.api.Plugin
import org.gradle.api.Project

abstract class ModuleBindingPartBase(private val ctx: BindingPartCtx) : ModuleBindingPart {
  override val project: Project
    get() = ctx.project

  override val manifest
    get() = ctx.manifest

  override val shouldApply
    get() = ctx.shouldApply

  override val pluginsToApply
    get() = ctx.pluginsToApply

  override fun onEvaluate() = ctx.onEvaluate()

  override fun onAfterEvaluate() = ctx.onAfterEvaluate()

  internal fun applyPlugins() {
    // Each KClass is turned into its Java class with .java because Gradle's plugin container
    // applies plugins by Java class.
    pluginsToApply.forEach { plugin -> project.plugins.apply(plugin.java) }
  }
}
