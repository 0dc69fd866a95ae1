/*
 * Kinds of chat message: user conversation or system text.
 */
package com.obvetix.ilove.model;

public enum MessageType {

     user_message ,//用户对话
    system_text;
}
