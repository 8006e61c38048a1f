/*
 * A Gson type token for a list of strings.
 */
package com.brarofen.ads.sdk.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class StringListTypeToken extends TypeToken<List<String>>
{
}
