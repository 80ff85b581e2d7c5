/*
 * Stand-in for the Sobot chat SDK's application holder, whose exit() closes the chat. There is no
 * chat screen here, so exit() only counts the closes.
 */
package com.sobot.chat.application;

public class MyApplication {

    private static MyApplication instance;

    /** How many times the chat was closed. */
    public int exits;

    public static synchronized MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    public void exit() {
        exits++;
    }
}
