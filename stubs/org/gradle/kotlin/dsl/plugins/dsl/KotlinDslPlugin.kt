// Stand-in for Gradle's `kotlin-dsl` plugin, whose Kotlin DSL runtime is not served here:
// applies what `kotlin-dsl` brings that fastmodule relies on.
package org.gradle.kotlin.dsl.plugins.dsl

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.plugin.devel.plugins.JavaGradlePluginPlugin
import org.jetbrains.kotlin.gradle.plugin.KotlinPluginWrapper

class KotlinDslPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        project.plugins.apply(JavaGradlePluginPlugin::class.java)
        project.plugins.apply(KotlinPluginWrapper::class.java)
    }
}
