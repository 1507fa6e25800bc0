/*
 * Turns scanned QR text made of comma-separated key:value pairs into a JSON string, and classifies
 * a parsed JSONObject as H100, W100 or H90 by its keys and field lengths. The is* checks take a
 * JSONObject, so the string from transStringToJson is parsed into one first. Two helpers build
 * strings from the sn/vn and info fields.
 */
package com.jalvora.histor.login.deviceinfo

import org.json.JSONException
import org.json.JSONObject

object QrCodeParser {
    val SUPPORT_ORBWEB = "o"
    val WIFI_NOT_SUPPORT = "n"
    val SUPPORT_TUTK = "t"
    val COMMA = ","
    val COLON = ":"

    /**
     * Each comma piece is split at its first colon, so any later colons stay in the value. For
     * example, "a:1,b:2" gives {"a":"1","b":"2"}. If any piece has no colon, indexOf returns -1
     * and substring throws, so the method returns null. That includes empty input, which splits to
     * a single "" piece.
     */
    fun transStringToJson(result: String): String? {
        val sb = StringBuilder()
        sb.append("{")
        val strs = result.split(COMMA)
        for (i in strs.indices) {
            try {
                val key = strs[i].substring(0, strs[i].indexOf(COLON))
                val value = strs[i].substring(strs[i].indexOf(COLON) + 1, strs[i].length)
                if (i < strs.size - 1) {
                    sb.append("\"" + key + "\"" + COLON + "\"" + value + "\"" + COMMA)
                } else if (i == strs.size - 1) {
                    sb.append("\"" + key + "\"" + COLON + "\"" + value + "\"" + "}")
                }
            } catch (e: Exception) {
                return null
            }
        }
        return sb.toString()
    }

    @Throws(JSONException::class)
    fun isH100(jsonObject: JSONObject): Boolean {
        return if (jsonObject.has("v") && jsonObject.has("sn") && jsonObject.has("vn") && jsonObject.has("mac") && jsonObject.has("model")
                && jsonObject.has("info")
                && (jsonObject.get("sn") as String).length == 9
                && (jsonObject.get("mac") as String).length == 17
                && (jsonObject.get("info") as String).length == 21
                && (jsonObject.get("model") as String).contains("H100")
        ) {
            true
        } else {
            false
        }
    }

    fun isW100(jsonObject: JSONObject): Boolean {
        // Because && binds tighter than ||, this is true when v, sn, vn and mac are present with
        // no model, or when sn and role are present with no model.
        return if (jsonObject.has("v") && jsonObject.has("sn") && jsonObject.has("vn") && jsonObject.has("mac") && !jsonObject.has("model")|| jsonObject.has("sn") && jsonObject.has("role") && !jsonObject.has("model")) {
            true
        } else {
            false
        }
    }

    @Throws(JSONException::class)
    fun isH90(jsonObject: JSONObject): Boolean {
        // The rules match isH100 except that mac may have 17 or 12 characters and model must
        // contain "H90".
        return if (jsonObject.has("v") && jsonObject.has("sn") && jsonObject.has("vn") && jsonObject.has("mac") && jsonObject.has("model")
                && jsonObject.has("info")
                && (jsonObject.get("sn") as String).length == 9
                && (((jsonObject.get("mac") as String).length == 17) || ((jsonObject.get("mac") as String).length == 12))
                && (jsonObject.get("info") as String).length == 21
                && (jsonObject.get("model") as String).contains("H90")
        ) {
            true
        } else {
            false
        }
    }

    // sn后两位 + vn
    fun getH100Vn(sn: String, vn: String): String {
        // For example, sn "ABCDEFG12" with vn "3" gives "123". An sn shorter than two characters
        // makes substring throw.
        val SN = sn.substring(sn.length - 2, sn.length)
        return SN + vn
    }

    // Drops the first char of info, then swaps the two following 10-char blocks
    fun getUidV(info: String): String {
        // info needs at least 21 characters; an info that passed the length-21 check loses nothing
        // beyond its first character. For example, "X0123456789abcdefghij" becomes
        // "abcdefghij0123456789".
        val removeFirst = info.substring(1)
        val first = removeFirst.substring(0, 10)
        val end = removeFirst.substring(10, 20)
        return end + first
    }
}
