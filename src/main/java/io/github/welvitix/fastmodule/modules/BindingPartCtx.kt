/*
 * Pairs a project with a manifest, inheriting all ModuleBindingPart defaults.
 */
package io.github.welvitix.fastmodule.modules

import org.gradle.api.Project

data class BindingPartCtx(
    override val project: Project,
    override val manifest: FastModuleManifest,
) : ModuleBindingPart
