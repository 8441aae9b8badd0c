/*
 * Parses the decrypted white and black lists into lookups. The white list becomes string sets per
 * key, and the black list becomes maps from each key to a FileScanResult holding one ThreatInfo.
 * The two lists parse independently, so a broken black list leaves a parsed white list in place.
 */
package com.baidu.security.scansdk.model;

import com.baidu.security.acs.ThreatInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The server's white and black lists, each decrypted to JSON with the keys "sf" (signature-file
 * md5), "pkg" (package name) and "cert" (certificate SHA1). The white list holds arrays of them,
 * the black list objects from each of them to {"name": threat name, "rating": 1..4}. A list that
 * is missing or unreadable stays null.
 */
public class BlackWhiteList {
    public WhiteList whiteList;
    public BlackList blackList;

    public BlackWhiteList(String whitePlain, String blackPlain) {
        try {
            // A null input skips parsing and leaves the field null, as a parse error does.
            if (whitePlain != null) whiteList = new WhiteList(new JSONObject(whitePlain));
        } catch (JSONException e) {
            whiteList = null;
        }
        try {
            if (blackPlain != null) blackList = new BlackList(new JSONObject(blackPlain));
        } catch (JSONException e) {
            blackList = null;
        }
    }

    public static class WhiteList {
        public Collection<String> sfStrings;
        public Collection<String> pkgStrings;
        public Collection<String> certStrings;

        WhiteList(JSONObject json) {
            // A key that is absent or not an array gives a null collection rather than an empty
            // one, so callers check each set separately.
            sfStrings = strings(json.optJSONArray("sf"));
            pkgStrings = strings(json.optJSONArray("pkg"));
            certStrings = strings(json.optJSONArray("cert"));
        }

        private static Collection<String> strings(JSONArray array) {
            if (array == null) return null;
            Collection<String> set = new HashSet<String>();
            // optString turns non-string elements into text, e.g. 123 becomes "123"; the set drops
            // duplicates.
            for (int i = 0; i < array.length(); i++) set.add(array.optString(i));
            return set;
        }
    }

    public static class BlackList {
        public Map<String, FileScanResult> sfMap;
        public Map<String, FileScanResult> pkgMap;
        public Map<String, FileScanResult> certMap;

        BlackList(JSONObject json) {
            sfMap = results(json.optJSONObject("sf"));
            pkgMap = results(json.optJSONObject("pkg"));
            certMap = results(json.optJSONObject("cert"));
        }

        private static Map<String, FileScanResult> results(JSONObject entries) {
            if (entries == null) return null;
            Map<String, FileScanResult> map = new HashMap<String, FileScanResult>();
            for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject entry = entries.optJSONObject(key);
                ThreatInfo threat = new ThreatInfo();
                threat.name = entry.optString("name");
                // An entry without a rating counts as 4, malicious.
                threat.rating = entry.optInt("rating", 4);
                // Each key gets its own result holding the single threat built from its entry.
                map.put(key, new FileScanResult(null, 1, new ThreatInfo[] {threat}, null));
            }
            return map;
        }
    }
}
