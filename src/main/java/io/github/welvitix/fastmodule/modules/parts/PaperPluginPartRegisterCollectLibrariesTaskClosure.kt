/*
 * Only sets the task's group and description, and touches none of its inputs or the JSON output.
 */
package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.tasks.CollectLibraries

internal object PaperPluginPartRegisterCollectLibrariesTaskClosure : (CollectLibraries) -> Unit {
    override fun invoke(task: CollectLibraries) {
      task.group = PaperPluginPart.TASK_GROUP
      task.description = "Writes the repositories and libraries of the paperLib configuration to JSON."
    }
  }
