// Stand-in for run-paper, which is not served here: it registers `runServer` but downloads and
// starts no Minecraft server.
package xyz.jpenilla.runpaper

import org.gradle.api.Plugin
import org.gradle.api.Project
import xyz.jpenilla.runpaper.task.RunServer

class RunPaperPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        project.tasks.register("runServer", RunServer::class.java)
    }
}
