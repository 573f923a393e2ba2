/*
 * Sets per-type convention defaults on FastModuleSettings, which only take effect when the build
 * leaves a property unset. GRADLE_PLUGIN and PAPER_LIB first apply the KOTLIN_JVM defaults and
 * then add signing or a Paper version. PAPER_PLUGIN reuses the PAPER_LIB defaults unchanged, so it
 * inherits both the Kotlin and Paper defaults.
 */
package io.github.welvitix.fastmodule.modules

import io.github.welvitix.fastmodule.modules.settings.FastModuleSettings
import io.github.welvitix.fastmodule.modules.settings.JvmToolchainSettings
import io.github.welvitix.fastmodule.modules.settings.PaperSettings

enum class ModuleType {
  KOTLIN_JVM {
    override fun configureDefaults(settings: FastModuleSettings) =
      with(settings) {
        jvmToolchain {
          languageVersion.convention(JvmToolchainSettings.DEFAULT_LANGUAGE_VERSION)
          vendor.convention(JvmToolchainSettings.DEFAULT_VENDOR)
        }
        kotlin {
          target.convention("17")
          bom.convention(true)
        }
      }
  },

  GRADLE_PLUGIN {
    override fun configureDefaults(settings: FastModuleSettings) {
      KOTLIN_JVM.configureDefaults(settings)
      settings.signing.convention(true)
    }
  },

  PAPER_LIB {
    override fun configureDefaults(settings: FastModuleSettings) {
      KOTLIN_JVM.configureDefaults(settings)
      settings.paper.version.convention(PaperSettings.DEFAULT_VERSION)
    }
  },

  PAPER_PLUGIN {
    override fun configureDefaults(settings: FastModuleSettings) = PAPER_LIB.configureDefaults(settings)
  },
  ;

  internal abstract fun configureDefaults(settings: FastModuleSettings)

  /**
   * This is true for exactly the two types whose defaults set a Paper version.
   */
  internal val isPaper get() = this == PAPER_LIB || this == PAPER_PLUGIN
}
