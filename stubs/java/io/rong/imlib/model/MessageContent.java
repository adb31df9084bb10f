package io.rong.imlib.model;

/**
 * Stand-in for RongCloud IM's message content base type, not the real SDK.
 */
public abstract class MessageContent {
}
