/*
 * Turns a module whose manifest type is a Gradle plugin into a publishable plugin project. It
 * applies the Kotlin DSL and plugin-publish plugins, and during evaluation uses the project's
 * "website" property as the default plugin website and VCS URL. After evaluation it enables
 * stricter validation on the existing validatePlugins task.
 */
package io.github.welvitix.fastmodule.modules.parts

import com.gradle.publish.PublishPlugin
import io.github.welvitix.fastmodule.modules.BindingPartCtx
import io.github.welvitix.fastmodule.modules.ModuleBindingPartBase
import io.github.welvitix.fastmodule.modules.ModuleType
import kotlin.reflect.KClass
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.kotlin.dsl.assign
import org.gradle.kotlin.dsl.configure
import org.gradle.kotlin.dsl.invoke
import org.gradle.kotlin.dsl.named
import org.gradle.kotlin.dsl.provideDelegate
import org.gradle.kotlin.dsl.plugins.dsl.KotlinDslPlugin
import org.gradle.plugin.devel.GradlePluginDevelopmentExtension
import org.gradle.plugin.devel.tasks.ValidatePlugins
import org.gradle.api.tasks.TaskContainer

internal class GradlePluginPart(ctx: BindingPartCtx) : ModuleBindingPartBase(ctx) {
  /**
   * Read once when the part is constructed, so later changes to the manifest type are not seen.
   */
  override val shouldApply: Boolean = manifest.type.get() == ModuleType.GRADLE_PLUGIN
  override val pluginsToApply: Set<KClass<out Plugin<Project>>>
    get() = setOf(
      KotlinDslPlugin::class,
      PublishPlugin::class,
    )

  override fun onEvaluate() {
    project.extensions.configure<GradlePluginDevelopmentExtension> {
      // Read from the project's "website" property
      val website: String by project
      // Both values are only conventions, so explicit settings in a build script still override
      // this shared default.
      this.website.convention(website)
      vcsUrl.convention(website)
    }
  }

  override fun onAfterEvaluate() {
    project.tasks {
      configureValidatePluginsTask()
    }
  }

  private fun TaskContainer.configureValidatePluginsTask() {
    // named fails if no task with this name is registered.
    named<ValidatePlugins>("validatePlugins") {
      enableStricterValidation = true
    }
  }
}
