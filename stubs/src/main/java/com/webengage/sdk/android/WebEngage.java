// Stand-in for the WebEngage SDK entry point (com.webengage.sdk.android.WebEngage): keeps the push data and registration id it is given.
package com.webengage.sdk.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WebEngage {

  private static final WebEngage instance = new WebEngage();

  private final List<Map<String, String>> received = new ArrayList<>();
  private String registrationId;

  private WebEngage() {}

  public static WebEngage get() {
    return instance;
  }

  /**
   * Only stores the map, while WebEngage's receive handles the push payload and shows its
   * notification.
   */
  public void receive(Map<String, String> data) {
    received.add(data);
  }

  public void setRegistrationID(String registrationId) {
    this.registrationId = registrationId;
  }

  /** Push data received so far, oldest first. */
  public List<Map<String, String>> received() {
    return received;
  }

  public String registrationId() {
    return registrationId;
  }
}
