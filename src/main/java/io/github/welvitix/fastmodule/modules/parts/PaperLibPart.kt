/*
 * Sets up every Paper-type module to compile against the Paper API. It adds the public Paper Maven
 * repository and a compileOnly paper-api dependency at the manifest's Paper version.
 */
package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.modules.BindingPartCtx
import io.github.welvitix.fastmodule.modules.ModuleBindingPartBase
import org.gradle.kotlin.dsl.maven

class PaperLibPart(ctx: BindingPartCtx) : ModuleBindingPartBase(ctx) {
    override val shouldApply: Boolean
        get() = manifest.type.get().isPaper

    override fun onEvaluate() {
        addPaperPublicRepository()
        addPaperApiDependency()
    }

    private fun addPaperPublicRepository() {
        project.repositories.maven(PAPER_PUBLIC_REPOSITORY_URL)
    }

    private fun addPaperApiDependency() {
        // This builds group:artifact:version notation; for an artifactVersion V it gives
        // io.papermc.paper:paper-api:V.
        val paperApiNotation =
            "$PAPER_API_MODULE:${manifest.settings.paper.version.get().artifactVersion}"
        // compileOnly puts the API on the compile classpath but not on the runtime classpath. The
        // configuration must already exist, or add fails.
        project.dependencies.add("compileOnly", paperApiNotation)
    }

    companion object {
        private const val PAPER_PUBLIC_REPOSITORY_URL = "https://papermc.io/repo/repository/maven-public/"
        private const val PAPER_API_MODULE = "io.papermc.paper:paper-api"
    }
}
