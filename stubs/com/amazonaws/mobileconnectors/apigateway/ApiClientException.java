// Stand-in for com.amazonaws.mobileconnectors.apigateway.ApiClientException of
// aws-android-sdk-apigateway-core, which can't run here because no version of it is served.
// It extends the real AmazonServiceException of aws-android-sdk-core, which carries the status.
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.AmazonServiceException;

/**
 * Thrown by a built client for a non-2xx answer (status code set) or a failed connection
 * (status 0).
 */
public class ApiClientException extends AmazonServiceException {

    public ApiClientException(String message) {
        super(message);
    }

    public ApiClientException(String message, Exception cause) {
        super(message, cause);
    }
}
