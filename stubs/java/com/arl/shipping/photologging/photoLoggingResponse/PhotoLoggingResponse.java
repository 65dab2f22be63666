// Stand-in for the maker's library: the outcome of a photo request handed back by the photo control.
package com.arl.shipping.photologging.photoLoggingResponse;

public class PhotoLoggingResponse {

    public enum ResponseType { add_photo, add_photo_description }

    private final boolean success;
    private final ResponseType responseType;
    private final String errorMessage;

    public PhotoLoggingResponse(boolean success, ResponseType responseType, String errorMessage) {
        this.success = success;
        this.responseType = responseType;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
