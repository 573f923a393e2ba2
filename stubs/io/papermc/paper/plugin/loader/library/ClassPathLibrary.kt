// Stand-in for paper-api's ClassPathLibrary.
package io.papermc.paper.plugin.loader.library

interface ClassPathLibrary
