/*
 * Only sets the task's group and description, leaving its inputs and output directory unset.
 */
package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.tasks.CollectBaseClasses

internal object PaperPluginPartRegisterCollectBaseClassesTaskClosure : (CollectBaseClasses) -> Unit {
    override fun invoke(task: CollectBaseClasses) {
      task.group = PaperPluginPart.TASK_GROUP
      task.description = "Records the direct base classes of each compiled class."
    }
  }
