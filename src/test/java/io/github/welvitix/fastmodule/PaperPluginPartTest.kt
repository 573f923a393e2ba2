/*
 * Builds a real jar for a root PAPER_PLUGIN module on the test host and opens it. It checks that
 * the paper-plugin.yml placeholders are filled with the project name, the version, the main class,
 * the bootstrapper and the generated loader. When the loader is created as Paper would create it,
 * it must hand over one MavenLibraryResolver that holds the paperLib libraries and repositories. A
 * second test shows that a missing main class, or a bootstrapper that the yml asks for but no
 * class provides, fails the build.
 */
package io.github.welvitix.fastmodule

import io.github.welvitix.fastmodule.dsl.rootModule
import io.github.welvitix.fastmodule.modules.ModuleType
import io.papermc.paper.plugin.loader.PluginClasspathBuilder
import io.papermc.paper.plugin.loader.PluginLoader
import io.papermc.paper.plugin.loader.library.ClassPathLibrary
import io.papermc.paper.plugin.loader.library.impl.MavenLibraryResolver
import java.io.File
import java.net.URLClassLoader
import org.gradle.api.tasks.bundling.Jar
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class PaperPluginPartTest {
    @TempDir lateinit var dir: File

    /**
     * Extends JavaPlugin directly, the base class that the main class search looks for.
     */
    private val plugin = "package p; public class Zed extends org.bukkit.plugin.java.JavaPlugin {}"

    /** Builds the jar task of a PAPER_PLUGIN build in [root] with [sources] and two libraries and a BOM on `paperLib`. */
    private fun buildJar(root: File, yml: String, vararg sources: Pair<String, String>): Jar {
        root.resolve("resources/paper-plugin.yml").apply { parentFile.mkdirs() }.writeText(yml)
        sources.forEach { (name, code) -> root.resolve("src/p/$name.java").apply { parentFile.mkdirs() }.writeText(code) }
        // Builds a local Maven repository of two jar libraries and one BOM packaged as pom; each
        // holds a minimal pom, and no jar files are written.
        for ((artifact, packaging) in listOf("lib-a" to "jar", "lib-b" to "jar", "bom" to "pom")) {
            root.resolve("repo/com/example/$artifact/1.0/$artifact-1.0.pom").apply { parentFile.mkdirs() }.writeText(
                "<project><modelVersion>4.0.0</modelVersion><groupId>com.example</groupId><artifactId>$artifact</artifactId>" +
                    "<version>1.0</version><packaging>$packaging</packaging></project>",
            )
        }
        val host = host(root) { rootModule(ModuleType.PAPER_PLUGIN) }.buildScript(":") {
            version = "1.0"
            // Only the com.example group is looked up in this repository, and it is looked up
            // nowhere else.
            repositories.exclusiveContent {
                forRepository { repositories.maven { setUrl(root.resolve("repo")) } }
                filter { includeGroup("com.example") }
            }
            // The BOM is added as a platform, so it must not appear among the resolver's
            // dependencies below.
            listOf("com.example:lib-a:1.0", "com.example:lib-b:1.0", dependencies.platform("com.example:bom:1.0"))
                .forEach { dependencies.add("paperLib", it) }
        }
        val jar = host.evaluate().getValue(":").tasks.getByName("jar") as Jar
        // Running jar runs the tasks it depends on first, so the compile and the yml processing
        // happen as well.
        host.run(jar)
        return jar
    }

    @Test
    fun `the jar holds the processed paper-plugin yml, the libraries and a loader that registers them`() {
        val jarTask = buildJar(
            dir,
            "name: \${name}\nversion: \${version}\nmain: \$main\nloader: \$loader\nbootstrap: \$bootstrapper\n",
            "Zed" to plugin,
            "Holder" to "package p; public class Holder { public static class Inner extends org.bukkit.plugin.java.JavaPlugin {} }",
            "Boot" to "package p; public class Boot implements io.papermc.paper.plugin.bootstrap.PluginBootstrap {}",
        )
        // The repositories are an input of the cacheable task, so a changed one makes it run again.
        val inputs = jarTask.project.tasks.getByName("collectLibraries").inputs.properties.values
        // The local repository's URI must appear among the input property values of
        // collectLibraries.
        assertTrue(inputs.any { dir.resolve("repo").toURI().toString() in it.toString() }, "$inputs")
        val jar = jarTask.archiveFile.get().asFile

        // The test's class loader is the parent, so the loader class and the test share
        // PluginLoader and MavenLibraryResolver, and the casts below work.
        URLClassLoader(arrayOf(jar.toURI().toURL()), javaClass.classLoader).use { classLoader ->
            val yml = classLoader.getResource("paper-plugin.yml")!!.readText()
            val loader = "io.github.welvitix.paper.utils.PluginLibrariesLoader"
            // The name is the root project's name, which is the temp directory's name, and the
            // version is the 1.0 that the build script sets.
            assertEquals("name: ${dir.name}\nversion: 1.0\nmain: p.Zed\nloader: $loader\nbootstrapper: p.Boot\n", yml)
            // Paper's part at server start: call the loader that paper-plugin.yml names.
            val libraries = mutableListOf<ClassPathLibrary>()
            (classLoader.loadClass(loader).getDeclaredConstructor().newInstance() as PluginLoader)
                .classloader(object : PluginClasspathBuilder {
                    override fun addLibrary(library: ClassPathLibrary) = apply { libraries += library }
                })
            // single() requires that the loader adds exactly one library.
            val resolver = libraries.single() as MavenLibraryResolver
            // Only lib-a and lib-b appear, written as group:artifact:extension:version; the
            // platform BOM is left out.
            assertEquals(listOf("com.example:lib-a:jar:1.0", "com.example:lib-b:jar:1.0"), resolver.dependencies.map { it.artifact.toString() })
            assertEquals(
                listOf("https://papermc.io/repo/repository/maven-public/", dir.resolve("repo").toURI().toString()),
                resolver.repositories.map { it.url },
            )
        }
    }

    @Test
    fun `the build fails when the main class or a declared bootstrapper is not found`() {
        // Under a, there are no sources at all, so no main class exists; under b, Zed exists, but
        // no class implements PluginBootstrap.
        for ((root, expected) in listOf(dir.resolve("a") to "main namespace", dir.resolve("b") to "bootstrapper namespace")) {
            val sources = if (expected == "main namespace") emptyArray() else arrayOf("Zed" to plugin)
            assertFailsSaying(expected) { buildJar(root, "main: \$main\nbootstrap: \$bootstrapper\n", *sources) }
        }
    }
}
