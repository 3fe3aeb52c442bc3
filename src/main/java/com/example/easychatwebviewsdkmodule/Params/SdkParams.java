/*
 * Holds SDK settings in public static fields shared across the whole process, so any class reads
 * whatever was set last, with no instance passed around. Getters return the stored values
 * unchanged, except description, which is trimmed. Fields with no initializer start as null
 * (title, userId, token, dialog) or false (the booleans), most other strings start empty, and
 * theme starts as "Light".
 */
package com.example.easychatwebviewsdkmodule.Params;

import com.example.easychatwebviewsdkmodule.dialog.DialogConfig;

public class SdkParams {
  /**
   * The fields are public, so code may assign them directly instead of calling the setters; both
   * routes change the same shared value.
   */
  public static String locale = "";
  public static String title;
  public static String userId;
  public static String description = "";
  public static DialogConfig dialog;
  public static String callbackUrl = "";
  public static String token;
  public static boolean fullscreen;
  /**
   * This default applies until setTheme assigns another value.
   */
  public static String theme = "Light";
  public static String redirectUrl = "";
  public static boolean closable;
  public static String buttonText = "";
  public static String cancelText = "";
  public static String logoUrl = "";
  public static String footerText = "";
  public static boolean debugMode;

  public static String getLocale() {
    return locale;
  }

  public static String getTitle() {
    return title;
  }

  public static String getUserId() {
    return userId;
  }

  /**
   * The stored value keeps its whitespace and only the returned copy is trimmed; for example, "
   * Hello " is returned as "Hello". After setDescription(null), this call throws
   * NullPointerException.
   */
  public static String getDescription() {
    return description.trim();
  }

  public static DialogConfig getDialog() {
    return dialog;
  }

  public static void setToken(String token) {
    SdkParams.token = token;
  }

  public static String getToken() {
    return token;
  }

  public static String getCallbackUrl() {
    return callbackUrl;
  }

  public static void setRedirectUrl(String redirectUrl) {
    SdkParams.redirectUrl = redirectUrl;
  }


  public static String getRedirectUrl() {
    return redirectUrl;
  }

  public static String getButtonText() {
    return buttonText;
  }

  public static void setTheme(String theme) {
    SdkParams.theme = theme;
  }

  public static String getTheme() {
    return theme;
  }

  public static boolean getDebugMode() {
    return debugMode;
  }

  public static boolean getClosable() {
    return closable;
  }

  public static void setLocale(String locale) {
    SdkParams.locale = locale;
  }

  public static void setTitle(String title) {
    SdkParams.title = title;
  }

  public static void setUserId(String userId) {
    SdkParams.userId = userId;
  }

  public static void setDescription(String description) {
    SdkParams.description = description;
  }

  public static void setFooterText(String footerText) {
    SdkParams.footerText = footerText;
  }

  public static String getFooterText() {
    return footerText;
  }

  public static void setCallbackUrl(String callbackUrl) {
    SdkParams.callbackUrl = callbackUrl;
  }

  public static void setLogoUrl(String logoUrl) {
    SdkParams.logoUrl = logoUrl;
  }

  public static String getLogoUrl() {
    return logoUrl;
  }

  public static void setButtonText(String buttonText) {
    SdkParams.buttonText = buttonText;
  }

  public static void setCancelText(String cancelText) {
    SdkParams.cancelText = cancelText;
  }

  public static String getCancelText() {
    return cancelText;
  }

  public static void setDebugMode(boolean debugMode) {
    SdkParams.debugMode = debugMode;
  }

  /**
   * Sets the value that getClosable returns.
   */
  public static void setCloseable(boolean closable) {
    SdkParams.closable = closable;
  }

  public static void setDialog(DialogConfig dialog) {
    SdkParams.dialog = dialog;
  }
}
