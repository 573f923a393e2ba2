// Stand-in for the Gradle host: no Gradle distribution can run on these machines, so this does
// Gradle's part for the tests and the example. It creates a real Settings, applies fastmodule by its
// id, runs a settings block, creates and evaluates the included projects with ProjectBuilder, and
// runs a task after the tasks it depends on (JavaCompile through javax.tools).
package gradlehost

import java.io.File
import java.util.Properties
import javax.tools.ToolProvider
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.initialization.ProjectDescriptor
import org.gradle.api.initialization.Settings
import org.gradle.api.internal.GradleInternal
import org.gradle.api.internal.initialization.ScriptHandlerFactory
import org.gradle.api.internal.TaskOutputsInternal
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.api.internal.properties.GradleProperties
import org.gradle.api.tasks.compile.JavaCompile
import org.gradle.groovy.scripts.TextResourceScriptSource
import org.gradle.initialization.SettingsFactory
import org.gradle.internal.instantiation.InstantiatorFactory
import org.gradle.internal.resource.StringTextResource
import org.gradle.jvm.toolchain.JavaToolchainService
import org.jetbrains.kotlin.gradle.tasks.UsesKotlinJavaToolchain
import org.gradle.testfixtures.ProjectBuilder

class GradleHost(private val dir: File) {
    val root: Project = ProjectBuilder.builder().withProjectDir(dir).withName(dir.name).build()
    val settings: Settings = createSettings(root.gradle as GradleInternal)
    private val buildScripts = mutableMapOf<String, Project.() -> Unit>()
    private val executed = mutableSetOf<Task>()

    init {
        File(dir, "gradle.properties").takeIf { it.exists() }?.reader()?.use { reader ->
            Properties().apply { load(reader) }.forEach { (key, value) -> root.extensions.extraProperties[key as String] = value }
        }
    }

    // What settings.gradle.kts does: the plugins block, then the rest of the script.
    fun settings(script: Settings.() -> Unit) = apply {
        settings.plugins.apply("io.github.welvitix.fastmodule")
        settings.script()
    }

    // What the build script of the project at [path] does.
    fun buildScript(path: String, script: Project.() -> Unit) = apply { buildScripts[path] = script }

    fun evaluate(): Map<String, Project> {
        settings.gradle.beforeProject { buildScripts[path]?.invoke(this) }
        val projects = linkedMapOf(root.path to root)
        evaluate(root)
        fun include(descriptor: ProjectDescriptor, parent: Project): Unit = descriptor.children.forEach { child ->
            val project = ProjectBuilder.builder().withParent(parent).withName(child.name).withProjectDir(child.projectDir).build()
            projects[project.path] = project
            evaluate(project)
            include(child, project)
        }
        include(settings.rootProject, root)
        return projects
    }

    private fun evaluate(project: Project) {
        (project as ProjectInternal).evaluate()
        // The host compiles with the JVM it runs on, whatever toolchain the build asks for.
        val toolchains = project.extensions.findByType(JavaToolchainService::class.java) ?: return
        project.tasks.withType(JavaCompile::class.java).configureEach { javaCompiler.set(toolchains.compilerFor { }) }
        project.tasks.withType(UsesKotlinJavaToolchain::class.java).configureEach { kotlinJavaToolchain.toolchain.use(toolchains.launcherFor { }) }
    }

    fun run(task: Task) {
        if (!executed.add(task)) return
        task.taskDependencies.getDependencies(task).forEach(::run)
        if (task.inputs.hasSourceFiles && task.inputs.sourceFiles.isEmpty) return
        task.outputs.files.forEach { it.parentFile.mkdirs() }
        if (task is JavaCompile) return compile(task)
        (task.outputs as TaskOutputsInternal).setPreviousOutputFiles(task.project.files()) // a clean build
        task.actions.forEach { it.execute(task) }
    }

    private fun compile(task: JavaCompile) {
        val args = listOf("-d", task.destinationDirectory.get().asFile.path, "-classpath", System.getProperty("java.class.path")) +
            task.source.files.map { it.path }
        check(ToolProvider.getSystemJavaCompiler().run(null, null, null, *args.toTypedArray()) == 0) { "${task.path} failed" }
    }

    private fun createSettings(gradle: GradleInternal): Settings {
        val services = gradle.services
        return SettingsFactory(
            services.get(InstantiatorFactory::class.java).decorateLenient(services),
            services,
            services.get(ScriptHandlerFactory::class.java),
        ).createSettings(
            gradle,
            dir,
            TextResourceScriptSource(StringTextResource("settings", "")),
            services.get(GradleProperties::class.java),
            gradle.startParameter,
            gradle.classLoaderScope,
        ).settings
    }
}
