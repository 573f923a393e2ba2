/*
 * Sets up a Gradle project whose module manifest type is PAPER_PLUGIN. It adds a paperLib
 * configuration that implementation extends from, and it uses a two-phase lifecycle: tasks are
 * only registered during evaluation and are then looked up by name and configured after
 * evaluation. Compiled classes from the main source set feed the base-class collector. That
 * collector's provider is shared by the main and bootstrapper entry finders. Both finders,
 * together with the loader generator, are handed to a Copy task that filters and expands the
 * plugin descriptor, and the jar task is then configured with that Copy task and with the
 * libraries collector.
 */
package io.github.welvitix.fastmodule.modules.parts

import io.github.welvitix.fastmodule.modules.BindingPartCtx
import io.github.welvitix.fastmodule.modules.ModuleBindingPartBase
import io.github.welvitix.fastmodule.modules.ModuleType
import io.github.welvitix.fastmodule.tasks.CollectBaseClasses
import io.github.welvitix.fastmodule.tasks.CollectLibraries
import io.github.welvitix.fastmodule.tasks.FindEntryNamespace
import io.github.welvitix.fastmodule.tasks.GeneratePluginLibrariesLoader
import org.gradle.api.Project
import org.gradle.api.Transformer
import org.gradle.api.artifacts.result.ResolvedComponentResult
import org.gradle.api.file.CopySpec
import org.gradle.api.file.FileCollection
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.Copy
import org.gradle.api.tasks.SourceSetContainer
import org.gradle.api.tasks.TaskProvider
import org.gradle.api.tasks.bundling.Jar
import org.gradle.kotlin.dsl.assign
import org.gradle.kotlin.dsl.configure
import org.gradle.kotlin.dsl.getByType
import org.gradle.kotlin.dsl.named
import org.gradle.kotlin.dsl.register
import org.gradle.language.jvm.tasks.ProcessResources

class PaperPluginPart(ctx: BindingPartCtx) : ModuleBindingPartBase(ctx) {
    /**
     * The whole part is active only when the manifest type equals PAPER_PLUGIN.
     */
    override val shouldApply: Boolean
        get() = manifest.type.get() == ModuleType.PAPER_PLUGIN

    /**
     * Registration is lazy, so nothing is configured here. These names must exist before
     * onAfterEvaluate, because named() throws for an unknown task.
     */
    override fun onEvaluate() {
        registerPaperLibConfiguration()
        registerGeneratePluginLibrariesLoaderTask()
        registerCollectBaseClassesTask()
        registerFindMainEntryTask()
        registerFindBootstrapperEntryTask()
        registerCollectLibrariesTask()
    }

    /**
     * The collectBaseClasses provider is obtained first because both entry finders receive it. The
     * three resulting providers are then passed together into the descriptor task.
     */
    override fun onAfterEvaluate() {
        val generatePaperPluginLoader = configureGeneratePluginLibrariesLoaderTask()
        val collectBaseClasses = configureCollectBaseClassesTask()
        val findMainEntry = configureFindMainEntryTask(collectBaseClasses)
        val findBootstrapperEntry = configureFindBootstrapperEntryTask(collectBaseClasses)
        registerProcessPaperPluginYmlTask(
            generatePaperPluginLoader,
            findMainEntry,
            findBootstrapperEntry,
        )
        configureCollectLibrariesTask()
    }

    private fun registerPaperLibConfiguration() {
        // This action runs when the configuration is created. Because implementation extends
        // paperLib, every paperLib dependency is also on the implementation classpath, while
        // paperLib stays resolvable on its own for the libraries task.
        project.configurations.register(PAPER_LIB_CONFIGURATION_NAME) {
            project.configurations.getByName("implementation").extendsFrom(this)
        }
    }

    private fun registerGeneratePluginLibrariesLoaderTask() {
        project.tasks.register<GeneratePluginLibrariesLoader>(
            GENERATE_PLUGIN_LIBRARIES_LOADER_TASK_NAME,
            PaperPluginPartRegisterGeneratePluginLibrariesLoaderTaskClosure,
        )
    }

    private fun registerCollectBaseClassesTask() {
        project.tasks.register<CollectBaseClasses>(
            COLLECT_BASE_CLASSES_TASK_NAME,
            PaperPluginPartRegisterCollectBaseClassesTaskClosure,
        )
    }

    private fun registerFindMainEntryTask() {
        project.tasks.register<FindEntryNamespace>(
            FIND_MAIN_ENTRY_TASK_NAME,
            PaperPluginPartRegisterFindMainEntryTaskClosure,
        )
    }

    private fun registerFindBootstrapperEntryTask() {
        project.tasks.register<FindEntryNamespace>(
            FIND_BOOTSTRAPPER_ENTRY_TASK_NAME,
            PaperPluginPartRegisterFindBootstrapperEntryTaskClosure,
        )
    }

    private fun registerCollectLibrariesTask() {
        project.tasks.register<CollectLibraries>(
            COLLECT_LIBRARIES_TASK_NAME,
            PaperPluginPartRegisterCollectLibrariesTaskClosure,
        )
    }

    /**
     * One TaskProvider is shared by the compileJava closure, the source-set closure and the
     * caller, so all of them refer to the same lazily configured task.
     */
    private fun configureGeneratePluginLibrariesLoaderTask(): TaskProvider<GeneratePluginLibrariesLoader> {
        val task = project.tasks.named<GeneratePluginLibrariesLoader>(
            GENERATE_PLUGIN_LIBRARIES_LOADER_TASK_NAME,
            PaperPluginPartConfigureGeneratePluginLibrariesLoaderTaskTaskClosure,
        )
        // named() throws if there is no compileJava task, so a Java plugin must already be applied
        // when this runs.
        project.tasks.named("compileJava", PaperPluginPartConfigureGeneratePluginLibrariesLoaderTaskCompileJavaClosure(task))
        project.extensions.configure<SourceSetContainer>(PaperPluginPartConfigureGeneratePluginLibrariesLoaderTaskSourceSetsClosure(task))
        return task
    }

    // Class output directories of the main source set.
    private fun getCompiledClasses(project: Project): Provider<FileCollection> =
        project.extensions
            .getByType<SourceSetContainer>()
            .named("main")
            .map(PaperPluginPartCompiledClassesClosure)

    /**
     * The classes input is a provider, so the main source set's output directories are read only
     * when the task's inputs are resolved.
     */
    private fun configureCollectBaseClassesTask(): TaskProvider<CollectBaseClasses> =
        project.tasks.named<CollectBaseClasses>(COLLECT_BASE_CLASSES_TASK_NAME) {
            classes.from(getCompiledClasses(project))
            // This is a convention, so the build script can still set skipNestedClass to false.
            skipNestedClass.convention(true)
            // temporaryDir is a directory private to this task under build/tmp. finalizeValue
            // makes any later attempt to reassign it fail.
            destinationDir = temporaryDir
            destinationDir.finalizeValue()
        }

    /**
     * Receives the same collectBaseClasses provider as configureFindBootstrapperEntryTask.
     */
    private fun configureFindMainEntryTask(
        collectBaseClasses: TaskProvider<CollectBaseClasses>,
    ): TaskProvider<FindEntryNamespace> =
        project.tasks.named<FindEntryNamespace>(
            FIND_MAIN_ENTRY_TASK_NAME,
            PaperPluginPartConfigureFindMainEntryTaskClosure(collectBaseClasses),
        )

    private fun configureFindBootstrapperEntryTask(
        collectBaseClasses: TaskProvider<CollectBaseClasses>,
    ): TaskProvider<FindEntryNamespace> =
        project.tasks.named<FindEntryNamespace>(
            FIND_BOOTSTRAPPER_ENTRY_TASK_NAME,
            PaperPluginPartConfigureFindBootstrapperEntryTaskClosure(collectBaseClasses),
        )

    /**
     * The part itself is passed as the last closure argument because processPaperPluginYml is a
     * member extension and needs this instance as its dispatch receiver.
     */
    private fun registerProcessPaperPluginYmlTask(
        generatePaperPluginLoader: TaskProvider<GeneratePluginLibrariesLoader>,
        findMainEntry: TaskProvider<FindEntryNamespace>,
        findBootstrapper: TaskProvider<FindEntryNamespace>,
    ) {
        val processResources = project.tasks.named<ProcessResources>("processResources")
        val processPaperPluginYml =
            project.tasks.register<Copy>(
                PROCESS_PAPER_PLUGIN_YML_TASK_NAME,
                PaperPluginPartRegisterProcessPaperPluginYmlTaskProcessPaperPluginYmlClosure(
                    processResources,
                    generatePaperPluginLoader,
                    findMainEntry,
                    findBootstrapper,
                    this,
                ),
            )
        // Here the jar task receives the processPaperPluginYml provider.
        project.tasks.named<Jar>("jar", PaperPluginPartRegisterProcessPaperPluginYmlTaskClosure(processPaperPluginYml))
    }

    /**
     * Line filters run in the order they are added: loader, then main, then bootstrapper. expand
     * is added last, so the three namespace filters see the template text before any placeholder
     * is substituted. A Transformer that returns null drops that line.
     */
    internal fun CopySpec.processPaperPluginYml(
        generatePaperPluginLoader: TaskProvider<GeneratePluginLibrariesLoader>,
        findMainEntry: TaskProvider<FindEntryNamespace>,
        findBootstrapper: TaskProvider<FindEntryNamespace>,
    ) {
        // Without this setting, reading and writing while filtering would use the platform default
        // charset.
        filteringCharset = Charsets.UTF_8.name()

        filter(loaderNamespaceFilter(generatePaperPluginLoader))
        filter(mainNamespaceFilter(findMainEntry))
        filter(bootstrapperNamespaceFilter(findBootstrapper))
        expand(prepareProps())
    }

    // Template properties expanded into the plugin descriptor.
    private fun prepareProps(): Map<String, Any> =
        buildMap<String, Any> {
            // name is the subproject name, while rootName is the root project name. In a
            // single-project build the two are equal.
            put("name", project.name)
            put("rootName", project.rootProject.name)
            // project.version is an Object, so it is stringified. If it was never set, the result
            // is Gradle's "unspecified".
            put("version", project.version.toString())

            // When the description is null, the key is left out of the map entirely rather than
            // being mapped to null.
            project.description?.let { put("description", it) }

            // findProperty covers gradle.properties, -P flags and extra properties, and returns
            // null when the property is absent. website is stored as the raw value, not as a
            // string.
            project.findProperty("website")?.let { put("website", it) }
            // The value is split on commas and trimmed: "a, b ,c" becomes ["a","b","c"], "a,,b"
            // keeps an empty middle entry, and an empty string yields a one-element list [""]. The
            // inner it shadows the outer one.
            project.findProperty("authors")?.let {
                put(
                    "authors",
                    it
                        .toString()
                        .split(",")
                        .map { it.trim() },
                )
            }
            // Parsed exactly like authors.
            project.findProperty("contributors")?.let {
                put(
                    "contributors",
                    it
                        .toString()
                        .split(",")
                        .map { it.trim() },
                )
            }
        }

    /**
     * Each factory binds one task provider into a Transformer. Their order in the chain is fixed
     * by processPaperPluginYml, not here.
     */
    private fun loaderNamespaceFilter(generatePaperPluginLoader: TaskProvider<GeneratePluginLibrariesLoader>): Transformer<String?, String> =
        PaperPluginPartLoaderNamespaceFilterClosure(generatePaperPluginLoader)

    private fun bootstrapperNamespaceFilter(findBootstrapperEntry: TaskProvider<FindEntryNamespace>): Transformer<String?, String> =
        PaperPluginPartBootstrapperNamespaceFilterClosure(findBootstrapperEntry)

    private fun mainNamespaceFilter(findMainEntry: TaskProvider<FindEntryNamespace>): Transformer<String?, String> =
        PaperPluginPartMainNamespaceFilterClosure(findMainEntry)

    // Root of the resolved dependency graph of the paperLib configuration.
    private fun getPaperLibRootComponent(project: Project): Provider<ResolvedComponentResult> =
        project.configurations
            .named(PAPER_LIB_CONFIGURATION_NAME)
            .flatMap(PaperPluginPartPaperLibRootComponentClosure)

    private fun configureCollectLibrariesTask() {
        val task =
            project.tasks.named<CollectLibraries>(COLLECT_LIBRARIES_TASK_NAME) {
                // This is a convention, so the build script can point rootComponent elsewhere.
                rootComponent.convention(getPaperLibRootComponent(project))
                // Resolves to build/paperPlugin/collectLibraries/paper-libraries.json under the
                // project's build directory.
                val path = "$COLLECT_LIBRARIES_DIR/$GENERATED_PAPER_LIBRARIES_JSON_FILENAME"
                outputJson = project.layout.buildDirectory.file(path)
                // Finalizing the output path means no later configuration can move the file that
                // the jar closure relies on.
                outputJson.finalizeValue()
            }
        // Here the jar task receives the collectLibraries provider.
        project.tasks.named<Jar>("jar", PaperPluginPartConfigureCollectLibrariesTaskClosure(task))
    }

    /**
     * Directory constants nest under PAPER_PLUGIN_DIR. For example, ENTRIES_DIR is
     * "paperPlugin/entries".
     */
    companion object {
        const val PAPER_LIB_CONFIGURATION_NAME = "paperLib"
        const val TASK_GROUP = "paper plugin"
        const val GENERATE_PLUGIN_LIBRARIES_LOADER_TASK_NAME = "generatePluginLibrariesLoader"
        const val COLLECT_BASE_CLASSES_TASK_NAME = "collectBaseClasses"
        const val FIND_MAIN_ENTRY_TASK_NAME = "findMainEntry"
        const val FIND_BOOTSTRAPPER_ENTRY_TASK_NAME = "findBootstrapperEntry"
        const val COLLECT_LIBRARIES_TASK_NAME = "collectLibraries"
        const val PROCESS_PAPER_PLUGIN_YML_TASK_NAME = "processPaperPluginYml"
        const val GENERATED_PAPER_LIBRARIES_JSON_FILENAME = "paper-libraries.json"
        const val PAPER_PLUGIN_YML_FILENAME = "paper-plugin.yml"
        private const val PAPER_PLUGIN_DIR = "paperPlugin"
        const val ENTRIES_DIR = "$PAPER_PLUGIN_DIR/entries"
        const val PAPER_PLUGIN_YML_DIR = "$PAPER_PLUGIN_DIR/paperPluginYml"
        const val COLLECT_LIBRARIES_DIR = "$PAPER_PLUGIN_DIR/collectLibraries"
        const val DEFAULT_GENERATED_LIBRARIES_LOADER_PACKAGE = "io.github.welvitix.paper.utils"
        const val DEFAULT_GENERATED_LIBRARIES_LOADER_CLASS_NAME = "PluginLibrariesLoader"
        /**
         * Names use the JVM internal slash form, such as org/bukkit/plugin/Plugin, not dotted
         * class names.
         */
        internal val DEFAULT_MAIN_BASE_CLASSES =
            listOf(
                "org/bukkit/plugin/java/JavaPlugin",
                "org/bukkit/plugin/Plugin",
                "com/github/shynixn/mccoroutine/bukkit/SuspendingPlugin",
                "com/github/shynixn/mccoroutine/bukkit/SuspendingJavaPlugin",
                "com/github/shynixn/mccoroutine/folia/SuspendingPlugin",
                "com/github/shynixn/mccoroutine/folia/SuspendingJavaPlugin",
            )
        /**
         * There is a single default entry, in the same slash form as DEFAULT_MAIN_BASE_CLASSES.
         */
        internal val DEFAULT_BOOTSTRAPPER_BASE_CLASSES =
            listOf(
                "io/papermc/paper/plugin/bootstrap/PluginBootstrap",
            )
    }
}
