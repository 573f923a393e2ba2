/*
 * Checks that a PAPER_LIB module gets Paper's repository as its only repository and paper-api on
 * compileOnly at the default or user-set version, with no paperweight setup. It also checks that
 * internal = true adds paperweight userdev and its dev bundle, and makes assemble depend on
 * reobfJar.
 */
package io.github.welvitix.fastmodule

import io.github.welvitix.fastmodule.dsl.module
import io.github.welvitix.fastmodule.modules.ModuleType
import io.github.welvitix.fastmodule.modules.settings.PaperVersion
import io.papermc.paperweight.userdev.PaperweightUser
import io.papermc.paperweight.userdev.PaperweightUserExtension
import java.io.File
import org.gradle.api.artifacts.repositories.MavenArtifactRepository
import org.gradle.kotlin.dsl.assign
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class PaperLibPartTest {
    @TempDir lateinit var dir: File

    @Test
    fun `a PAPER_LIB module gets Paper's repository and paper-api at the default or the user's version`() {
        val projects = host(dir) {
            module(ModuleType.PAPER_LIB, ":lib")
            module(ModuleType.PAPER_LIB, ":old") { settings { paper { version = PaperVersion("1.20.6") } } }
        }.evaluate()

        val lib = projects.getValue(":lib")
        assertEquals(
            listOf("https://papermc.io/repo/repository/maven-public/"),
            lib.repositories.map { (it as MavenArtifactRepository).url.toString() },
        )
        // The default PaperVersion, 1.21.4, gives the artifact version 1.21.4-R0.1-SNAPSHOT.
        assertEquals(listOf("io.papermc.paper:paper-api:1.21.4-R0.1-SNAPSHOT"), lib.dependencies("compileOnly"))
        // The user's 1.20.6 becomes 1.20.6-R0.1-SNAPSHOT in the same way.
        assertEquals(listOf("io.papermc.paper:paper-api:1.20.6-R0.1-SNAPSHOT"), projects.getValue(":old").dependencies("compileOnly"))
        // Without internal, neither the paperweight plugin nor its reobfJar task is present.
        assert(!lib.plugins.hasPlugin(PaperweightUser::class.java) && lib.tasks.findByName("reobfJar") == null)
    }

    @Test
    fun `an internal Paper module gets paperweight userdev, its dev bundle and assemble after reobfJar`() {
        val lib = host(dir) { module(ModuleType.PAPER_LIB, ":nms") { settings { paper { internal = true } } } }.evaluate().getValue(":nms")

        assert(lib.plugins.hasPlugin(PaperweightUser::class.java))
        // The part turns paperweight's own Paper repository injection off.
        assertEquals(false, lib.extensions.getByType(PaperweightUserExtension::class.java).injectPaperRepository.get())
        // The dev bundle uses the same artifact version as paper-api, here the default
        // 1.21.4-R0.1-SNAPSHOT.
        assertEquals(listOf("io.papermc.paper:dev-bundle:1.21.4-R0.1-SNAPSHOT"), lib.dependencies("paperweightDevelopmentBundle"))
        val assemble = lib.tasks.getByName("assemble")
        // Reads the dependencies of assemble rather than running anything; reobfJar must be among
        // them.
        assert(lib.tasks.getByName("reobfJar") in assemble.taskDependencies.getDependencies(assemble))
    }
}
