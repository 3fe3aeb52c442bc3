/*
 * Empty class that declares no fields or methods.
 */
package com.example.easychatwebviewsdkmodule;

public class ChatSdk {
}
