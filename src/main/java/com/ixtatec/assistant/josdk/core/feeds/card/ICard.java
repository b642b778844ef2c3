/*
 * Common type for parsed feed cards, exposing the numeric id that CardFactory switches on.
 */
package com.ixtatec.assistant.josdk.core.feeds.card;

public interface ICard {
    int getId();
}
