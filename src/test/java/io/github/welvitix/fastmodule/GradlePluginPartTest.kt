/*
 * Checks what a GRADLE_PLUGIN module gets: kotlin-dsl and plugin-publish, one website property
 * used as both the site and the VCS URL, stricter plugin validation, JVM target 17, and signing
 * turned on in its manifest. A second test shows that configuration stops when the website
 * property is absent.
 */
package io.github.welvitix.fastmodule

import com.gradle.publish.PublishPlugin
import io.github.welvitix.fastmodule.dsl.module
import io.github.welvitix.fastmodule.modules.FastModuleManifest
import io.github.welvitix.fastmodule.dsl.FastModuleExtension
import io.github.welvitix.fastmodule.modules.ModuleType
import java.io.File
import org.gradle.kotlin.dsl.plugins.dsl.KotlinDslPlugin
import org.gradle.plugin.devel.GradlePluginDevelopmentExtension
import org.gradle.plugin.devel.tasks.ValidatePlugins
import org.jetbrains.kotlin.gradle.tasks.KotlinCompile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class GradlePluginPartTest {
    @TempDir lateinit var dir: File

    private fun build() = host(dir) { module(ModuleType.GRADLE_PLUGIN, ":tool") }

    @Test
    fun `a GRADLE_PLUGIN module gets kotlin-dsl, plugin-publish, the website and strict validation`() {
        val host = build()
        // Set on the root before evaluation; Gradle looks a project property up through parent
        // projects as well, so the child :tool sees it.
        host.root.extensions.extraProperties["website"] = "https://example.org"
        val tool = host.evaluate().getValue(":tool")

        assert(tool.plugins.hasPlugin(KotlinDslPlugin::class.java) && tool.plugins.hasPlugin(PublishPlugin::class.java))
        val gradlePlugin = tool.extensions.getByType(GradlePluginDevelopmentExtension::class.java)
        assertEquals("https://example.org", gradlePlugin.website.get())
        // The same value serves as the VCS URL, with no separate property.
        assertEquals("https://example.org", gradlePlugin.vcsUrl.get())
        assert((tool.tasks.getByName("validatePlugins") as ValidatePlugins).enableStricterValidation.get())
        assertEquals("17", (tool.tasks.getByName("compileKotlin") as KotlinCompile).kotlinOptions.jvmTarget)
        val manifest = host.settings.extensions.getByType(FastModuleExtension::class.java).manifests.getByName(":tool")
        // Signing comes on for this type although the build never asked for it.
        assert((manifest as FastModuleManifest).settings.signing.get())
    }

    @Test
    fun `without a website property the configuration fails naming it`() {
        // The quoted property name can appear on any exception in the cause chain.
        assertFailsSaying("'website'") { build().evaluate() }
    }
}
