/*
 * Empty main class that only extends JavaPlugin.
 */
package com.example.sample;

import org.bukkit.plugin.java.JavaPlugin;

public class SamplePlugin extends JavaPlugin {
}
