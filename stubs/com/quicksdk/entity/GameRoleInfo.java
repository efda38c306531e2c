package com.quicksdk.entity;

/**
 * Stand-in for the aggregation SDK framework's game role. The channel adapter only keeps and
 * hands back the object, so it carries no fields here.
 */
public class GameRoleInfo {
}
