/*
 * Tests that modules declared in settings become included projects with their type's setup. It
 * also holds the helpers the other part tests build on: a host whose settings declare modules, and
 * readers for declared dependencies, Kotlin source directories and failure messages.
 */
package io.github.welvitix.fastmodule

import gradlehost.GradleHost
import io.github.welvitix.fastmodule.dsl.FastModuleExtension
import io.github.welvitix.fastmodule.dsl.fastModule
import io.github.welvitix.fastmodule.dsl.module
import io.github.welvitix.fastmodule.dsl.rootModule
import io.github.welvitix.fastmodule.modules.ModuleType
import io.github.welvitix.fastmodule.modules.SourcesLayout
import java.io.File
import org.gradle.api.Project
import org.gradle.api.file.SourceDirectorySet
import org.gradle.api.tasks.SourceSetContainer
import org.jetbrains.kotlin.gradle.plugin.KotlinPluginWrapper
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

/** A build whose settings apply fastmodule by its id and declare [modules]. */
fun host(dir: File, modules: FastModuleExtension.() -> Unit) = GradleHost(dir).settings { fastModule(modules) }

/**
 * Gives null when no configuration has that name, and a dependency without a version prints as
 * null, as in kotlin-test-junit5:null.
 */
fun Project.dependencies(configuration: String) =
    configurations.findByName(configuration)?.dependencies?.map { "${it.group}:${it.name}:${it.version}" }

/** Asserts that [build] fails with an error that says [expected]. */
fun assertFailsSaying(expected: String, build: () -> Unit) {
    val failure = assertThrows<Exception>(build)
    // Checks the exception and each of its causes, because the expected text may sit on a wrapped
    // cause; when nothing matches, the outer exception is shown.
    assert(generateSequence<Throwable>(failure) { it.cause }.any { expected in it.message.orEmpty() }) { failure.toString() }
}

/**
 * Paths are made relative to the project and sorted, so the flat layout reads as [src] whatever
 * order the set keeps.
 */
fun Project.srcDirs(sourceSet: String) =
    (extensions.getByType(SourceSetContainer::class.java).getByName(sourceSet).extensions.getByName("kotlin") as SourceDirectorySet)
        .srcDirs.map { it.relativeTo(projectDir).path }.sorted()

class FastModulePluginTest {
    @TempDir lateinit var dir: File

    @Test
    fun `applied by its id, it includes and binds each declared module`() {
        val host = host(dir) {
            rootModule(ModuleType.KOTLIN_JVM)
            module(ModuleType.KOTLIN_JVM, ":core")
            // Declared with no type and an empty block, so its manifest shows the defaults that a
            // module gets: KOTLIN_JVM and the FLAT layout.
            module(":x") { }
        }
        val projects = host.evaluate()

        // The root comes first, and the included projects follow in the order the host creates
        // them.
        assertEquals(listOf(":", ":core", ":x"), projects.keys.toList())
        val manifest = host.settings.extensions.getByType(FastModuleExtension::class.java).manifests.getByName(":x")
        assertEquals(ModuleType.KOTLIN_JVM, manifest.type.get())
        assertEquals(SourcesLayout.FLAT, manifest.layout.get())
        projects.values.forEach { project ->
            assert(project.plugins.hasPlugin(KotlinPluginWrapper::class.java)) { project.path }
            // Every project, the root included, reads its main Kotlin sources straight from src.
            assertEquals(listOf("src"), project.srcDirs("main"))
        }
    }
}
