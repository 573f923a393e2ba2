/*
 * Only sets the group and description of this search task, leaving its base classes and paths
 * unset.
 */
package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.tasks.FindEntryNamespace

internal object PaperPluginPartRegisterFindBootstrapperEntryTaskClosure : (FindEntryNamespace) -> Unit {
    override fun invoke(task: FindEntryNamespace) {
      task.group = PaperPluginPart.TASK_GROUP
      task.description = "Finds the Paper plugin's bootstrapper class."
    }
  }
