// Stand-in for the members of Gradle's Kotlin DSL (org.gradle.kotlin.dsl) that the plugin imports.
// The Kotlin DSL runtime is not served here; each member hands on to Gradle's Java API.
package org.gradle.kotlin.dsl

import java.io.File
import kotlin.reflect.KProperty
import org.gradle.api.DomainObjectCollection
import org.gradle.api.InvalidUserDataException
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.artifacts.dsl.DependencyHandler
import org.gradle.api.artifacts.dsl.RepositoryHandler
import org.gradle.api.file.FileSystemLocation
import org.gradle.api.file.FileSystemLocationProperty
import org.gradle.api.model.ObjectFactory
import org.gradle.api.plugins.ExtensionContainer
import org.gradle.api.provider.Property
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.TaskContainer
import org.gradle.api.tasks.TaskProvider

fun <T> Property<T>.assign(value: T?) = set(value)

fun <T> Property<T>.assign(value: Provider<out T?>) = set(value)

fun <T : FileSystemLocation> FileSystemLocationProperty<T>.assign(file: File) = set(file)

inline fun <reified T : Any> ExtensionContainer.configure(noinline configuration: T.() -> Unit) =
    configure(T::class.java, configuration)

inline fun <reified T : Any> ExtensionContainer.getByType(): T = getByType(T::class.java)

operator fun TaskContainer.invoke(configuration: TaskContainer.() -> Unit) = configuration()

inline fun <reified T : Task> TaskContainer.named(name: String, noinline configuration: T.() -> Unit = {}): TaskProvider<T> =
    named(name, T::class.java, configuration)

inline fun <reified T : Task> TaskContainer.register(name: String, noinline configuration: T.() -> Unit): TaskProvider<T> =
    register(name, T::class.java, configuration)

inline fun <reified S : Any> DomainObjectCollection<in S>.withType(noinline configuration: S.() -> Unit) =
    withType(S::class.java, configuration)

inline fun <reified T : Any> ObjectFactory.newInstance(vararg parameters: Any): T = newInstance(T::class.java, *parameters)

fun Project.dependencies(configuration: DependencyHandler.() -> Unit) = dependencies.configuration()

fun DependencyHandler.kotlin(module: String, version: String? = null): String =
    "org.jetbrains.kotlin:kotlin-$module" + (version?.let { ":$it" } ?: "")

// The Kotlin version that runs this build.
fun DependencyHandler.embeddedKotlin(module: String): String = kotlin(module, KotlinVersion.CURRENT.toString())

fun RepositoryHandler.maven(url: Any) = maven { setUrl(url) }

operator fun Project.provideDelegate(thisRef: Any?, property: KProperty<*>) = ProjectPropertyDelegate(this)

class ProjectPropertyDelegate(private val project: Project) {
    // The Kotlin DSL's delegate gives null for a missing property read into a nullable type; this
    // one throws for any missing property.
    @Suppress("UNCHECKED_CAST")
    operator fun <T> getValue(thisRef: Any?, property: KProperty<*>): T =
        (project.findProperty(property.name)
            ?: throw InvalidUserDataException("Cannot get non-null property '${property.name}' on $project as it does not exist")) as T
}
