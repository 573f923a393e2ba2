/*
 * Configures Paper modules whose manifest opts into internal access to build with the paperweight
 * userdev plugin. The part applies only when the module type is Paper and the internal flag is
 * set. During evaluation it stops the plugin from adding its own Paper repository and adds the dev
 * bundle at the manifest's Paper version. After evaluation it makes assemble depend on reobfJar.
 */
package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.modules.BindingPartCtx
import io.github.welvitix.fastmodule.modules.ModuleBindingPartBase
import io.papermc.paperweight.userdev.PaperweightUser
import io.papermc.paperweight.userdev.PaperweightUserDependenciesExtension
import io.papermc.paperweight.userdev.PaperweightUserExtension
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.kotlin.dsl.assign
import org.gradle.kotlin.dsl.configure
import org.gradle.kotlin.dsl.getByType
import kotlin.reflect.KClass

class PaperInternalPart(ctx: BindingPartCtx) : ModuleBindingPartBase(ctx) {
    /**
     * An unset internal flag counts as false, so Paper modules must opt in explicitly.
     */
    override val shouldApply: Boolean
        get() = manifest.type.get().isPaper &&
            manifest.settings.paper.internal
                .getOrElse(false)

    override val pluginsToApply: Set<KClass<out Plugin<Project>>>
        get() = setOf(PaperweightUser::class)

    override fun onEvaluate() {
        project.extensions.configure<PaperweightUserExtension> {
            // PaperLibPart adds the public Paper repository for every Paper module, including
            // these, so the plugin does not add its own.
            injectPaperRepository = false
        }
        // get() throws if the manifest has no Paper version, which fails evaluation here.
        val paperVersion = manifest.settings.paper.version.get().artifactVersion
        project.dependencies.extensions
            .getByType<PaperweightUserDependenciesExtension>()
            .paperDevBundle(paperVersion)
    }

    override fun onAfterEvaluate() {
        // named() throws if reobfJar is not registered, so this link is made only after
        // evaluation.
        project.tasks.named("assemble") {
            dependsOn(project.tasks.named(REOBF_JAR_TASK_NAME))
        }
    }

    companion object {
        private const val REOBF_JAR_TASK_NAME = "reobfJar"
    }
}
