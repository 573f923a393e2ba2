/*
 * Checks the setup that a KOTLIN_JVM module gets by default: the Kotlin plugin, an Adoptium 17
 * toolchain, the Kotlin BOM and kotlin-test-junit5, JVM target 17, JUnit Platform and the flat
 * layout. It also checks that a module's own settings replace those defaults, and that
 * GRADLE_HIERARCHY keeps Gradle's standard source directories.
 */
package io.github.welvitix.fastmodule

import io.github.welvitix.fastmodule.dsl.module
import io.github.welvitix.fastmodule.modules.ModuleType
import io.github.welvitix.fastmodule.modules.SourcesLayout
import java.io.File
import org.gradle.api.Project
import org.gradle.api.plugins.JavaPluginExtension
import org.gradle.api.tasks.testing.Test as TestTask
import org.gradle.api.tasks.testing.junitplatform.JUnitPlatformOptions
import org.gradle.jvm.toolchain.JavaLanguageVersion
import org.gradle.jvm.toolchain.JvmVendorSpec
import org.gradle.kotlin.dsl.assign
import org.jetbrains.kotlin.gradle.plugin.KotlinPluginWrapper
import org.jetbrains.kotlin.gradle.tasks.KotlinCompile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class KotlinJvmPartTest {
    @TempDir lateinit var dir: File

    /**
     * Takes the distinct jvmTarget of all Kotlin compile tasks, so the list has one entry only
     * when the main and test compiles agree.
     */
    private val Project.jvmTarget get() = tasks.withType(KotlinCompile::class.java).map { it.kotlinOptions.jvmTarget }.distinct()

    @Test
    fun `a KOTLIN_JVM module gets Kotlin, its toolchain, the BOM, jvmTarget, JUnit Platform and the flat layout`() {
        val core = host(dir) { module(ModuleType.KOTLIN_JVM, ":core") }.evaluate().getValue(":core")

        assert(core.plugins.hasPlugin(KotlinPluginWrapper::class.java))
        val toolchain = core.extensions.getByType(JavaPluginExtension::class.java).toolchain
        assertEquals(JavaLanguageVersion.of(17), toolchain.languageVersion.get())
        assertEquals(JvmVendorSpec.ADOPTIUM, toolchain.vendor.get())
        // The BOM's version is the Kotlin version that runs this build, as KotlinVersion.CURRENT
        // reports it.
        assertEquals(listOf("org.jetbrains.kotlin:kotlin-bom:${KotlinVersion.CURRENT}"), core.dependencies("implementation"))
        // Declared without a version, so the string ends in null; the version comes from the BOM
        // in implementation, which testImplementation extends.
        assertEquals(listOf("org.jetbrains.kotlin:kotlin-test-junit5:null"), core.dependencies("testImplementation"))
        assertEquals(listOf("17"), core.jvmTarget)
        // JUnit Platform options show that the test task is set up for kotlin-test-junit5.
        assert((core.tasks.getByName("test") as TestTask).options is JUnitPlatformOptions)
        assertEquals(listOf("src"), core.srcDirs("main"))
        assertEquals(listOf("test"), core.srcDirs("test"))
    }

    @Test
    fun `user settings win over the type's defaults and GRADLE_HIERARCHY keeps Gradle's layout`() {
        val projects = host(dir) {
            // No type is given, so this module is KOTLIN_JVM, and only its settings differ from
            // the first test.
            module(":custom") {
                settings {
                    kotlin { bom = false; target = "21" }
                    jvmToolchain { languageVersion = JavaLanguageVersion.of(21) }
                }
            }
            module(":tool") { layout = SourcesLayout.GRADLE_HIERARCHY }
        }.evaluate()

        val custom = projects.getValue(":custom")
        // With bom = false, neither the BOM nor kotlin-test-junit5 is added, so both lists are
        // empty; the !! holds because both configurations exist.
        assertEquals(emptyList<String>(), custom.dependencies("implementation")!! + custom.dependencies("testImplementation")!!)
        assertEquals(listOf("21"), custom.jvmTarget)
        // The user's toolchain of 21 replaces the default of 17.
        assertEquals(JavaLanguageVersion.of(21), custom.extensions.getByType(JavaPluginExtension::class.java).toolchain.languageVersion.get())
        // GRADLE_HIERARCHY keeps the standard Java and Kotlin directories, sorted, in place of the
        // flat src.
        assertEquals(listOf("src/main/java", "src/main/kotlin"), projects.getValue(":tool").srcDirs("main"))
    }
}
