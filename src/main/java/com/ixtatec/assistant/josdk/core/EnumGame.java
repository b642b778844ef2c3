/*
 * Enum with the single constant AppGame and no fields or methods.
 */
package com.ixtatec.assistant.josdk.core;

public enum EnumGame {
    AppGame
}
