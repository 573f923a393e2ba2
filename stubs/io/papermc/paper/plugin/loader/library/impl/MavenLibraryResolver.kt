// Stand-in for paper-api's MavenLibraryResolver: it keeps what a loader adds and resolves nothing.
package io.papermc.paper.plugin.loader.library.impl

import io.papermc.paper.plugin.loader.library.ClassPathLibrary
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.repository.RemoteRepository

class MavenLibraryResolver : ClassPathLibrary {
    val repositories = mutableListOf<RemoteRepository>()
    val dependencies = mutableListOf<Dependency>()

    fun addRepository(repository: RemoteRepository) {
        repositories += repository
    }

    fun addDependency(dependency: Dependency) {
        dependencies += dependency
    }
}
