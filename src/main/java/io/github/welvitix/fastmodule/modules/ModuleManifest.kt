/*
 * Named manifest with configurable type, module name and layout properties plus a settings block;
 * implementers must share its module and package.
 */
package io.github.welvitix.fastmodule.modules

import io.github.welvitix.fastmodule.modules.settings.ModuleSettingsDsl
import org.gradle.api.Named
import org.gradle.api.provider.Property

sealed interface ModuleManifest : Named {
  val type: Property<ModuleType>

  val moduleName: Property<String>

  val layout: Property<SourcesLayout>

  fun settings(configure: ModuleSettingsDsl.() -> Unit)
}
