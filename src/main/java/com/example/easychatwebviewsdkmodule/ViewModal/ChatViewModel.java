/*
 * Passes UI requests for access-token checks and live-chat session expiry to the ChatRepository
 * singleton, and lets the UI clear the last token and expiry results. init must run first, because
 * repository is assigned only there and every other method dereferences it.
 */
package com.example.easychatwebviewsdkmodule.ViewModal;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.example.easychatwebviewsdkmodule.modal.Request.AccessTokenRequest;
import com.example.easychatwebviewsdkmodule.modal.Request.LiveChatSessionExpiryRequest;
import com.example.easychatwebviewsdkmodule.modal.Response.AccessTokenResponse;
import com.example.easychatwebviewsdkmodule.modal.Response.LiveChatSessionExpiryResponse;
import com.example.easychatwebviewsdkmodule.rest.ChatRepository;

public class ChatViewModel extends ViewModel {

  public ChatRepository repository;
  public void init() {
    repository = ChatRepository.getInstance();
    repository.initApiService();
  }

  /**
   * Pushes null to the repository's LiveData so that current observers receive null;
   * LiveData.setValue must be called on the main thread.
   */
  public void clearPrimaryResult() {
    repository.getAccessTokenData().setValue(null);
  }

  public void clearSecondaryResult() {
    repository.getLiveChatSessionExpiryData().setValue(null);
  }

  public LiveData<AccessTokenResponse> sendSearchRequest(AccessTokenRequest accessTokenRequest) {

    return repository.verifyAccessToken(accessTokenRequest);
  }

  /**
   * Unlike sendSearchRequest, this returns the response object itself rather than LiveData.
   */
  public LiveChatSessionExpiryResponse sendSecondaryRequest(LiveChatSessionExpiryRequest request) {
    return repository.checkLiveChatSessionExpiry(request);
  }


}
