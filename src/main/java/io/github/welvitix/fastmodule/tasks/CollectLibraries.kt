/*
 * A cacheable Gradle task that writes a JSON file listing the project's Maven repositories (name
 * to URL) and the direct resolved dependencies of a root component. The component arrives through
 * a Property and is mapped lazily into module version identifiers. Repositories are read from the
 * project whenever that input is queried. At execution both are logged at debug level, combined
 * into one map and serialized with JsonOutput to the output file.
 */
package io.github.welvitix.fastmodule.tasks

import groovy.json.JsonOutput
import org.gradle.api.DefaultTask
import org.gradle.api.artifacts.ModuleVersionIdentifier
import org.gradle.api.artifacts.repositories.MavenArtifactRepository
import org.gradle.api.artifacts.result.ResolvedComponentResult
import org.gradle.api.artifacts.result.ResolvedDependencyResult
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.provider.Property
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.CacheableTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction

@CacheableTask
abstract class CollectLibraries : DefaultTask() {
    @get:Input
    abstract val rootComponent: Property<ResolvedComponentResult>

    /**
     * Computed on every access rather than stored; keys are repository names, so two repositories
     * sharing a name keep only the later URL.
     */
    @get:Input
    val mavenRepositories: Map<String, String>
        get() = collectMavenRepositories()

    @get:OutputFile
    abstract val outputJson: RegularFileProperty

    private val rootModuleVersions: Provider<Sequence<ModuleVersionIdentifier>>
        get() = rootComponent.map { it.collectModuleVersions() }

    @TaskAction
    fun collect() {
        val repositories = mavenRepositories
        debugCollectedData("Maven repositories", repositories.values)
        // Collecting into a set drops duplicate identifier strings before serialization.
        val dependencies = rootModuleVersions.get().map(ModuleVersionIdentifier::toString).toSet()
        debugCollectedData("root dependencies", dependencies)
        // These two keys become the top-level fields of the JSON object.
        val librariesJson = mapOf("repositories" to repositories, "dependencies" to dependencies)
        val json = JsonOutput.toJson(librariesJson)
        writeJsonToFile(json)
    }

    private fun collectMavenRepositories() =
        project.repositories.filterIsInstance<MavenArtifactRepository>().associate { it.name to it.url.toString() }

    private fun writeJsonToFile(json: String) {
        logger.debug("Generated JSON: $json")
        // get() throws if outputJson was never given a value.
        val jsonFile = outputJson.get().asFile
        jsonFile.writeText(json)
        logger.debug("Written collected dependencies to ${jsonFile.path}")
    }

    private fun <T> debugCollectedData(logDescription: String, data: Collection<T>) {
        logger.debug("Collected $logDescription:")
        data.forEach { logger.debug("    - {}", it) }
    }

    // Direct resolved dependencies, skipping platform variants.
    private fun ResolvedComponentResult.collectModuleVersions(): Sequence<ModuleVersionIdentifier> =
        dependencies
            .asSequence()
            .filterIsInstance<ResolvedDependencyResult>()
            .filterNot { it.containsPlatformVariant() }
            .mapNotNull { it.selected.moduleVersion }

    /**
     * A substring test on the display name, so one matching variant excludes the whole dependency.
     */
    private fun ResolvedDependencyResult.containsPlatformVariant() = selected.variants.any {
        it.displayName.contains("platform")
    }
}
