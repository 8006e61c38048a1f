/*
 * A Gson type token for a map from string to Integer.
 */
package com.brarofen.ads.sdk.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class StringMapTypeToken extends TypeToken<Map<String, Integer>>
{
}
