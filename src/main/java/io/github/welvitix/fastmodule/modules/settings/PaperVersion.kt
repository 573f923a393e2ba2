package io.github.welvitix.fastmodule.modules.settings

data class PaperVersion(val minecraftVersion: String) {
  /** Version of Paper's Maven artifacts for this Minecraft version. */
  val artifactVersion: String
    get() = "$minecraftVersion-R0.1-SNAPSHOT"
}
