package io.github.welvitix.fastmodule.modules.settings

import org.gradle.api.provider.Property

/**
 * Left unset, acceptEula and port add nothing to runServer's properties or arguments.
 */
interface RunPaperSettings {
  /** Version of the server that `runServer` starts; the module's Paper version when not set. */
  val version: Property<PaperVersion>

  val acceptEula: Property<Boolean>

  val port: Property<Int>
}
