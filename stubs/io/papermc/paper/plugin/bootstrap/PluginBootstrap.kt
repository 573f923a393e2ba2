// Stand-in for paper-api's PluginBootstrap, a Paper plugin's bootstrapper type.
package io.papermc.paper.plugin.bootstrap

interface PluginBootstrap
