/*
 * Immutable event bundling a message, a game's name and link, and an integer game type, all fixed
 * in the constructor.
 */
package com.lorvotra.eventmodel;

/**
 * EventBus 消息：登录后要打开的游戏链接
 */
public class GameLinkEvent {

    public final String message;
    public final String gameName;
    public final String link;
    public final int gameType;

    public GameLinkEvent(String message, String gameName, String link, int gameType) {
        this.message = message;
        this.gameName = gameName;
        this.link = link;
        this.gameType = gameType;
    }
}
