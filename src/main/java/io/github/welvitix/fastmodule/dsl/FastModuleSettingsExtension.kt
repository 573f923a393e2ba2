/*
 * Implements the settings DSL. Manifests live in a container whose elements are created as
 * FastModuleManifest instances through the object factory. module registers each manifest lazily,
 * with Kotlin-JVM and flat-layout defaults set before the user's block runs. The extension
 * functions set a module type on top of those registrations.
 */
package io.github.welvitix.fastmodule.dsl

import io.github.welvitix.fastmodule.modules.FastModuleManifest
import io.github.welvitix.fastmodule.modules.ModuleManifest
import io.github.welvitix.fastmodule.modules.ModuleType
import io.github.welvitix.fastmodule.modules.SourcesLayout
import javax.inject.Inject
import org.gradle.api.NamedDomainObjectContainer
import org.gradle.api.NamedDomainObjectProvider
import org.gradle.api.initialization.Settings
import org.gradle.api.model.ObjectFactory
import org.gradle.kotlin.dsl.assign
import org.gradle.kotlin.dsl.configure
import org.gradle.kotlin.dsl.newInstance

open class FastModuleSettingsExtension @Inject constructor(objects: ObjectFactory) : FastModuleExtension {
    /**
     * Each named element is built by passing its name and the ObjectFactory to a
     * FastModuleManifest.
     */
    override val manifests: NamedDomainObjectContainer<ModuleManifest> =
        objects.domainObjectContainer(ModuleManifest::class.java) { objects.newInstance<FastModuleManifest>(it, objects) }

    override fun module(
        path: String,
        configure: ModuleManifest.() -> Unit,
    ): NamedDomainObjectProvider<ModuleManifest> {
        return manifests.register(path) {
            // convention only sets defaults, so a type or layout assigned inside configure below
            // still wins.
            type.convention(ModuleType.KOTLIN_JVM)
            layout.convention(SourcesLayout.FLAT)
            configure()
        }
    }

    override fun rootModule(configure: ModuleManifest.() -> Unit): NamedDomainObjectProvider<ModuleManifest> {
        // The root manifest is registered under the name ":", so a second rootModule call or
        // module(":") fails as a duplicate registration.
        return module(ROOT_MODULE_NAME) { configure() }
    }

    companion object {
        const val EXTENSION_NAME = "fastModule"
        const val ROOT_MODULE_NAME = ":"
    }
}

fun Settings.fastModule(configure: FastModuleExtension.() -> Unit) {
    extensions.configure<FastModuleExtension> { configure() }
}

fun FastModuleExtension.rootModule(
    type: ModuleType,
    configure: ModuleManifest.() -> Unit = {},
): NamedDomainObjectProvider<ModuleManifest> {
    return rootModule {
        // The type is assigned before the caller's block runs, so that block can still override
        // it.
        this.type = type
        configure()
    }
}

fun FastModuleExtension.module(
    type: ModuleType,
    path: String,
    configure: ModuleManifest.() -> Unit = {},
): NamedDomainObjectProvider<ModuleManifest> {
    return module(path) {
        this.type = type
        configure()
    }
}
