// Stand-in for run-paper's `runServer` task: it keeps what it is configured with and starts no server.
package xyz.jpenilla.runpaper.task

import java.io.File
import org.gradle.api.DefaultTask
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.TaskAction

abstract class RunServer : DefaultTask() {
    @get:Input abstract val minecraftVersion: Property<String>

    @get:Internal abstract val runDirectory: DirectoryProperty

    @get:Input val systemProperties: MutableMap<String, Any> = mutableMapOf()

    @get:Input val args: MutableList<Any> = mutableListOf()

    fun minecraftVersion(version: String) = minecraftVersion.set(version)

    fun runDirectory(directory: File) = runDirectory.set(directory)

    /**
     * Returns the Boolean from addAll, whereas run-paper's task inherits JavaExec.args, which
     * returns the task.
     */
    fun args(vararg values: Any) = args.addAll(values)

    @TaskAction
    fun run() = logger.lifecycle("run-paper stand-in: no Minecraft $name server is started")
}
