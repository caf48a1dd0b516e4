// Stand-in for com.amazonaws.mobileconnectors.apigateway.annotation.Parameter of
// aws-android-sdk-apigateway-core, which can't run here because no version of it is served.
package com.amazonaws.mobileconnectors.apigateway.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Where an argument goes: location "header" or "query", under the given name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Parameter {
    String location();

    String name();
}
