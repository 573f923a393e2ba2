// The example: the sample build in example/sample, run through the Gradle host stand-in
// (stubs/gradlehost). Its settings block is what the sample's settings.gradle.kts would hold.
import gradlehost.GradleHost
import io.github.welvitix.fastmodule.dsl.fastModule
import io.github.welvitix.fastmodule.dsl.module
import io.github.welvitix.fastmodule.dsl.rootModule
import io.github.welvitix.fastmodule.modules.ModuleType
import java.io.File
import java.util.zip.ZipFile
import kotlin.system.exitProcess
import org.gradle.api.artifacts.repositories.MavenArtifactRepository
import org.gradle.api.plugins.JavaPluginExtension
import org.gradle.api.tasks.bundling.Jar
import org.gradle.kotlin.dsl.assign
import org.gradle.plugin.devel.GradlePluginDevelopmentExtension
import org.jetbrains.kotlin.gradle.tasks.KotlinCompile
import xyz.jpenilla.runpaper.task.RunServer

/**
 * Exits with 0 when runExample returns and 1 when it throws, after printing the stack trace. A
 * missing first argument also exits with 1, since args[0] is read inside runCatching.
 */
fun main(args: Array<String>) {
    // Gradle's service threads keep the JVM alive: end it here, with the build's outcome.
    exitProcess(runCatching { runExample(File(args[0]).absoluteFile) }.onFailure { it.printStackTrace() }.fold({ 0 }, { 1 }))
}

/**
 * Evaluates the sample through the host and prints what each module ended up with. Only the root
 * module's jar is then built, and its files and two descriptors are printed.
 */
fun runExample(dir: File) {
    val host = GradleHost(dir)
        .settings {
            // The fastModule plugin passes every declared module except the root to
            // settings.include, so the host evaluates these as child projects.
            fastModule {
                rootModule(ModuleType.PAPER_PLUGIN) { settings { runPaper { acceptEula = true } } }
                module(ModuleType.KOTLIN_JVM, ":core")
                module(ModuleType.GRADLE_PLUGIN, ":gradle-plugin")
            }
        }
        .buildScript(":") {
            description = "A sample Paper plugin"
            version = "1.0.0"
            // Gson from the local Maven repository, where this build's own dependencies are.
            repositories.exclusiveContent {
                forRepository { repositories.mavenLocal() }
                filter { includeGroup("com.google.code.gson") }
            }
            dependencies.add("paperLib", "com.google.code.gson:gson:2.10.1")
        }
    val projects = host.evaluate()
    for ((path, project) in projects) {
        println("== module $path")
        // Plugin classes whose simple name ends in _Decorated are dropped rather than printed by a
        // base name. The rest are sorted so the output does not depend on apply order.
        println("plugins: " + project.plugins.map { it.javaClass.simpleName }.filterNot { it.endsWith("_Decorated") }.sorted().joinToString())
        // getByType throws for a module without JavaPluginExtension, so every module here must
        // carry the Java plugin.
        println("toolchain: " + project.extensions.getByType(JavaPluginExtension::class.java).toolchain.languageVersion.get())
        project.tasks.withType(KotlinCompile::class.java).forEach { println("${it.name}.jvmTarget: ${it.kotlinOptions.jvmTarget}") }
        println("repositories: " + project.repositories.filterIsInstance<MavenArtifactRepository>().map { it.url })
        for (configuration in listOf("implementation", "compileOnly", "testImplementation", "paperLib")) {
            // findByName gives null for a configuration the module lacks, and empty ones are
            // skipped, so each module prints only what it fills.
            project.configurations.findByName(configuration)?.dependencies?.takeIf { it.isNotEmpty() }
                ?.let { println("$configuration: " + it.map { "${it.group}:${it.name}:${it.version}" }) }
        }
        project.extensions.findByType(GradlePluginDevelopmentExtension::class.java)
            ?.let { println("gradlePlugin: website ${it.website.get()}, vcsUrl ${it.vcsUrl.get()}") }
        project.tasks.withType(RunServer::class.java).forEach {
            println("runServer: Minecraft ${it.minecraftVersion.get()} in ${it.runDirectory.get()}, ${it.systemProperties} ${it.args}")
        }
        if (path != ":") continue
        val jar = project.tasks.getByName("jar") as Jar
        host.run(jar)
        val jarFile = jar.archiveFile.get().asFile
        ZipFile(jarFile).use { zip ->
            println("${jarFile.name}: " + zip.entries().toList().map { it.name }.filterNot { it.endsWith("/") })
            // If either descriptor is absent, getEntry returns null and getInputStream throws, so
            // the run exits with 1.
            for (name in listOf("paper-plugin.yml", "paper-libraries.json")) {
                println("-- $name\n" + zip.getInputStream(zip.getEntry(name)).reader().readText())
            }
        }
    }
}
