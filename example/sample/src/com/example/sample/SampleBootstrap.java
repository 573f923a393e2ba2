/*
 * Empty bootstrapper class that only implements PluginBootstrap.
 */
package com.example.sample;

import io.papermc.paper.plugin.bootstrap.PluginBootstrap;

public class SampleBootstrap implements PluginBootstrap {
}
