package com.solrolin.netgame.arpg.netsdk.entity;

/**
 * Level marker passed with a game-scenario report; it carries no data of its own.
 */
public class LevelNode {
}
