/*
 * Immutable event carrying one action name string, set once in the constructor.
 */
package com.lorvotra.eventmodel;

/**
 * EventBus 动作消息，message 为动作名，如 "action_logindata_refresh"
 */
public class ActionMsgEvent {

    public final String message;

    public ActionMsgEvent(String message) {
        this.message = message;
    }
}
