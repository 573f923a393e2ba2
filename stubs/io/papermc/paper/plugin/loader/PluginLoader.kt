// Stand-ins for paper-api's PluginLoader and PluginClasspathBuilder (paper-api is not served here),
// which the generated libraries loader compiles against. The Paper server is not rebuilt.
package io.papermc.paper.plugin.loader

import io.papermc.paper.plugin.loader.library.ClassPathLibrary

interface PluginLoader {
    fun classloader(classpathBuilder: PluginClasspathBuilder)
}

interface PluginClasspathBuilder {
    fun addLibrary(library: ClassPathLibrary): PluginClasspathBuilder
}
