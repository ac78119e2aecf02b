package com.velrotor.reader.base.utils.android

import org.json.JSONObject

/**
 * The "type" of a configuration object, or null when it has none.
 */
fun JSONObject.getType(): String? = if (has("type")) optString("type") else null
