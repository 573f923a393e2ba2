/*
 * Holds a module's toolchain choice as two lazy properties. The companion holds the default
 * values, Java 17 and Adoptium.
 */
package io.github.welvitix.fastmodule.modules.settings

import org.gradle.api.provider.Property
import org.gradle.jvm.toolchain.JavaLanguageVersion
import org.gradle.jvm.toolchain.JvmVendorSpec

interface JvmToolchainSettings {
  val languageVersion: Property<JavaLanguageVersion>

  val vendor: Property<JvmVendorSpec>

  companion object {
    val DEFAULT_LANGUAGE_VERSION: JavaLanguageVersion = JavaLanguageVersion.of(17)
    val DEFAULT_VENDOR: JvmVendorSpec = JvmVendorSpec.ADOPTIUM
  }
}
