// Stand-in for paperweight-userdev, which is not served here: the plugin, its two extensions and a
// `reobfJar` task, with the members that fastmodule calls. It neither fetches nor remaps Paper.
package io.papermc.paperweight.userdev

import javax.inject.Inject
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.artifacts.dsl.DependencyHandler
import org.gradle.api.provider.Property

class PaperweightUser : Plugin<Project> {
    override fun apply(project: Project) {
        project.extensions.create("paperweight", PaperweightUserExtension::class.java)
        project.configurations.create(DEV_BUNDLE_CONFIGURATION)
        project.dependencies.extensions.create("paperweight", PaperweightUserDependenciesExtension::class.java, project.dependencies)
        project.tasks.register("reobfJar") { dependsOn("jar") }
    }

    companion object {
        const val DEV_BUNDLE_CONFIGURATION = "paperweightDevelopmentBundle"
    }
}

abstract class PaperweightUserExtension {
    abstract val injectPaperRepository: Property<Boolean>
}

abstract class PaperweightUserDependenciesExtension @Inject constructor(private val dependencies: DependencyHandler) {
    fun paperDevBundle(version: String) =
        dependencies.add(PaperweightUser.DEV_BUNDLE_CONFIGURATION, "io.papermc.paper:dev-bundle:$version")
}
