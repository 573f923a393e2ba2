/*
 * Names the two source layouts, FLAT and GRADLE_HIERARCHY, with no behaviour of their own.
 */
package io.github.welvitix.fastmodule.modules

enum class SourcesLayout {
  FLAT,
  GRADLE_HIERARCHY,
}
