// Stand-in for com.amazonaws.mobileconnectors.apigateway.annotation.Service of
// aws-android-sdk-apigateway-core, which can't run here because no version of it is served.
package com.amazonaws.mobileconnectors.apigateway.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The endpoint a generated client talks to unless ApiClientFactory.endpoint(...) overrides it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {
    String endpoint();
}
