/*
 * Defines the settings DSL contract: a named container of module manifests and helpers that
 * register a manifest by project path or for the root project.
 */
package io.github.welvitix.fastmodule.dsl

import io.github.welvitix.fastmodule.modules.ModuleManifest
import org.gradle.api.NamedDomainObjectContainer
import org.gradle.api.NamedDomainObjectProvider

interface FastModuleExtension {
    val manifests: NamedDomainObjectContainer<ModuleManifest>

    fun module(path: String, configure: ModuleManifest.() -> Unit = {}): NamedDomainObjectProvider<ModuleManifest>

    fun rootModule(configure: ModuleManifest.() -> Unit = {}): NamedDomainObjectProvider<ModuleManifest>
}
