// Stand-in for NeoForge's Dist: which side of the game (physical client or dedicated server) code is loaded on.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
