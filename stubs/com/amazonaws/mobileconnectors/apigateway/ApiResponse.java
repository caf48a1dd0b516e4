// Stand-in for com.amazonaws.mobileconnectors.apigateway.ApiResponse of
// aws-android-sdk-apigateway-core, which can't run here because no version of it is served.
// The project names it only as the return type of ApiClient.execute, which it never calls.
package com.amazonaws.mobileconnectors.apigateway;

public class ApiResponse {
}
