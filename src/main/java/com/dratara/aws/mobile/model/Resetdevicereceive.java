/*
 * No fields: Gson serializes it as an empty JSON object, {}.
 */
package com.dratara.aws.mobile.model;

public class Resetdevicereceive {
}
