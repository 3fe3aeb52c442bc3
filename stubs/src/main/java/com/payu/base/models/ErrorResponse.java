// Stand-in for the payment vendor's ErrorResponse model (com.payu.base.models): plain data written from its callers.
package com.payu.base.models;

public class ErrorResponse {
    public String errorMessage;
    public Integer errorCode;

    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }

    public String getErrorMessage() { return errorMessage; }
}
