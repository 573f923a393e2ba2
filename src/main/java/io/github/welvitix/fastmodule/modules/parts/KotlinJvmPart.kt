/*
 * Configures a Gradle project as a Kotlin JVM module from its manifest settings, split across two
 * overridden hooks. In onEvaluate it sets the Java toolchain and, if the bom setting is on, adds
 * the Kotlin BOM and test dependencies. In onAfterEvaluate it sets each Kotlin compile task's JVM
 * target and switches the test task to JUnit Platform. For a FLAT layout it also repoints the main
 * and test source sets at top-level directories.
 */
package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.modules.BindingPartCtx
import io.github.welvitix.fastmodule.modules.ModuleBindingPartBase
import io.github.welvitix.fastmodule.modules.ModuleType
import io.github.welvitix.fastmodule.modules.SourcesLayout
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.file.SourceDirectorySet
import org.gradle.api.plugins.JavaPluginExtension
import org.gradle.api.tasks.SourceSet
import org.gradle.api.tasks.SourceSetContainer
import org.gradle.api.tasks.TaskContainer
import org.gradle.api.tasks.testing.Test
import org.gradle.kotlin.dsl.assign
import org.gradle.kotlin.dsl.configure
import org.gradle.kotlin.dsl.dependencies
import org.gradle.kotlin.dsl.embeddedKotlin
import org.gradle.kotlin.dsl.kotlin
import org.gradle.kotlin.dsl.named
import org.gradle.kotlin.dsl.withType
import org.jetbrains.kotlin.gradle.plugin.KotlinPluginWrapper
import org.jetbrains.kotlin.gradle.tasks.KotlinCompile
import kotlin.reflect.KClass

/**
 * Kotlin JVM module binding part.
 *
 * The Kotlin JVM plugin is applied unless the module is a Gradle plugin module.
 */
class KotlinJvmPart(ctx: BindingPartCtx) : ModuleBindingPartBase(ctx) {
  override val shouldApply: Boolean = true

  override val pluginsToApply: Set<KClass<out Plugin<Project>>>
    get() = if (manifest.type.get() != ModuleType.GRADLE_PLUGIN) {
      setOf(KotlinPluginWrapper::class)
    } else {
      emptySet()
    }

  override fun onEvaluate() {
    configureJvmToolchain()

    if (manifest.settings.kotlin.bom.get()) {
      applyKotlinBomDependency()
    }
  }

  override fun onAfterEvaluate() {
    val tasks = project.tasks

    configureKotlinCompileTasks(tasks)
    configureTestTask(tasks)

    if (manifest.layout.get() == SourcesLayout.FLAT) {
      adjustAmperSourcesLayout()
    }
  }

  private fun configureKotlinCompileTasks(tasks: TaskContainer) {
    tasks.withType<KotlinCompile> {
      kotlinOptions {
        jvmTarget = manifest.settings.kotlin.target.get()
      }
    }
  }

  private fun configureTestTask(tasks: TaskContainer) {
    // named fails if the project has no task called test.
    tasks.named<Test>("test") {
      useJUnitPlatform()
    }
  }

  private fun configureJvmToolchain() {
    val jvmToolchain = manifest.settings.jvmToolchain
    project.extensions.configure<JavaPluginExtension> {
      toolchain {
        languageVersion.assign(jvmToolchain.languageVersion)
        vendor.assign(jvmToolchain.vendor)
      }
    }
  }

  private fun applyKotlinBomDependency() {
    project.dependencies {
      // enforcedPlatform makes the BOM's versions win over versions requested elsewhere, and
      // embeddedKotlin takes the Kotlin version bundled with the running Gradle.
      val kotlinBom = enforcedPlatform(embeddedKotlin("bom"))
      add("implementation", kotlinBom)

      add("testImplementation", kotlin("test-junit5"))
    }
  }

  private fun adjustAmperSourcesLayout() {
    project.extensions.configure<SourceSetContainer> {
      named("main") {
        // For example, main reads code from src and resources from resources, while test uses test
        // and testResources.
        setSrcDirs(this, "src", "resources")
      }
      named("test") {
        setSrcDirs(this, "test", "testResources")
      }
    }
  }

  private fun setSrcDirs(sourceSet: SourceSet, srcDir: String, resourcesDir: String) {
    with(sourceSet) {
      java.setSrcDirs(listOf(srcDir))
      resources.setSrcDirs(listOf(resourcesDir))
      (extensions.getByName("kotlin") as? SourceDirectorySet)?.setSrcDirs(listOf(srcDir))
    }
  }
}
