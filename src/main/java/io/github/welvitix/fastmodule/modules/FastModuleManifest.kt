/*
 * Manifest built through Gradle injection, holding one settings object that each settings block
 * configures.
 */
package io.github.welvitix.fastmodule.modules

import io.github.welvitix.fastmodule.modules.settings.FastModuleSettings
import io.github.welvitix.fastmodule.modules.settings.ModuleSettingsDsl
import javax.inject.Inject
import org.gradle.api.model.ObjectFactory

abstract class FastModuleManifest @Inject constructor(objects: ObjectFactory) : ModuleManifest {
  internal val settings: FastModuleSettings = objects.newInstance(FastModuleSettings::class.java)

  /**
   * Repeated calls configure the same instance, so later blocks override earlier values.
   */
  override fun settings(configure: ModuleSettingsDsl.() -> Unit) {
    settings.configure()
  }
}
