package io.github.welvitix.fastmodule.modules.settings

/** A module's settings, created by Gradle as a managed type. */
interface FastModuleSettings : ModuleSettingsDsl
