// Stand-in for paper-api's JavaPlugin, a Paper plugin's main class type.
package org.bukkit.plugin.java

abstract class JavaPlugin
