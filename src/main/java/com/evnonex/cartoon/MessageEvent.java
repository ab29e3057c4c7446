/*
 * Holds a message text and an integer type, both fixed by the constructor.
 */
package com.evnonex.cartoon;

public class MessageEvent {

    public final String message;
    public final int type;

    public MessageEvent(String message, int type) {
        this.message = message;
        this.type = type;
    }

}
