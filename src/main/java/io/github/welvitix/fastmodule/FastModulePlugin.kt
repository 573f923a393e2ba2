/*
 * Manifests are tied to projects by name: a manifest's name is both the path given to
 * settings.include and the key looked up by project path just before that project is configured.
 * Binding first lets the module type fill default settings. It then runs the applicable parts in
 * three rounds, so every part's plugins are applied before any part configures the project.
 */
package io.github.welvitix.fastmodule

import io.github.welvitix.fastmodule.dsl.FastModuleExtension
import io.github.welvitix.fastmodule.dsl.FastModuleSettingsExtension
import io.github.welvitix.fastmodule.modules.BindingPartCtx
import io.github.welvitix.fastmodule.modules.FastModuleManifest
import io.github.welvitix.fastmodule.modules.parts.GradlePluginPart
import io.github.welvitix.fastmodule.modules.parts.KotlinJvmPart
import io.github.welvitix.fastmodule.modules.parts.PaperInternalPart
import io.github.welvitix.fastmodule.modules.parts.PaperLibPart
import io.github.welvitix.fastmodule.modules.parts.PaperPluginPart
import io.github.welvitix.fastmodule.modules.parts.RunPaperPart
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.initialization.Settings

/**
 * Settings plugin: declares the `fastModule` extension, includes each declared module and binds
 * each declared project to its manifest when the project is configured.
 */
class FastModulePlugin : Plugin<Settings> {
    override fun apply(settings: Settings) {
        val extension = settings.extensions.create(
            FastModuleExtension::class.java,
            FastModuleSettingsExtension.EXTENSION_NAME,
            FastModuleSettingsExtension::class.java,
        )
        // all also fires for manifests added after apply, so modules declared later in the
        // settings script are still included. The root needs no include, since settings always
        // have it.
        extension.manifests.all {
            if (name != FastModuleSettingsExtension.ROOT_MODULE_NAME) {
                settings.include(name)
            }
        }
        // Projects with no manifest under their path are left untouched.
        settings.gradle.beforeProject {
            (extension.manifests.findByName(path) as FastModuleManifest?)?.let { bind(this, it) }
        }
    }

    private fun bind(project: Project, manifest: FastModuleManifest) {
        manifest.type.get().configureDefaults(manifest.settings)
        val ctx = BindingPartCtx(project, manifest)
        // Parts are filtered once, and this fixed order holds for all three rounds.
        val parts = listOf(
            KotlinJvmPart(ctx),
            GradlePluginPart(ctx),
            PaperLibPart(ctx),
            PaperInternalPart(ctx),
            PaperPluginPart(ctx),
            RunPaperPart(ctx),
        ).filter { it.shouldApply }
        parts.forEach { it.applyPlugins() }
        parts.forEach { it.onEvaluate() }
        // The last round is deferred until the project's own build script has been evaluated.
        project.afterEvaluate { parts.forEach { it.onAfterEvaluate() } }
    }
}
