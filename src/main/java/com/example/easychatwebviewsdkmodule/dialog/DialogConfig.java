package com.example.easychatwebviewsdkmodule.dialog;

/**
 * The dialog settings a host hands to SdkParams.setDialog; the module only keeps and returns it.
 */
public class DialogConfig {
}
