/*
 * Checks how runServer is set up for PAPER_PLUGIN modules. One module sets a version, the EULA and
 * a port; another sets nothing, and a PAPER_LIB module gets no runServer at all.
 */
package io.github.welvitix.fastmodule

import io.github.welvitix.fastmodule.dsl.module
import io.github.welvitix.fastmodule.modules.ModuleType
import io.github.welvitix.fastmodule.modules.settings.PaperVersion
import java.io.File
import org.gradle.kotlin.dsl.assign
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import xyz.jpenilla.runpaper.task.RunServer

class RunPaperPartTest {
    @TempDir lateinit var dir: File

    @Test
    fun `runServer of a PAPER_PLUGIN module gets its version, run directory, and eula and port only when set`() {
        val projects = host(dir) {
            module(ModuleType.PAPER_PLUGIN, ":set") {
                settings { runPaper { version = PaperVersion("1.20.6"); acceptEula = true; port = 25570 } }
            }
            module(ModuleType.PAPER_PLUGIN, ":unset")
            module(ModuleType.PAPER_LIB, ":lib")
        }.evaluate()
        val set = projects.getValue(":set").tasks.getByName("runServer") as RunServer
        val unset = projects.getValue(":unset").tasks.getByName("runServer") as RunServer

        assertEquals("1.20.6", set.minecraftVersion.get())
        // The run directory is .run-paper inside each module's own directory.
        assertEquals(File(dir, "set/.run-paper"), set.runDirectory.get().asFile)
        // Accepting the EULA becomes the com.mojang.eula.agree system property.
        assertEquals(mapOf("com.mojang.eula.agree" to true), set.systemProperties)
        // The port is passed as the -p argument.
        assertEquals(listOf("-p", 25570), set.args)
        // With no runPaper version set, the server uses the module's Paper version, here the
        // default 1.21.4.
        assertEquals("1.21.4", unset.minecraftVersion.get())
        assertEquals(File(dir, "unset/.run-paper"), unset.runDirectory.get().asFile)
        // With nothing set, there are no system properties and no arguments at all.
        assertEquals(emptyMap<String, Any>() to emptyList<Any>(), unset.systemProperties to unset.args)
        assertEquals(null, projects.getValue(":lib").tasks.findByName("runServer"))
    }
}
