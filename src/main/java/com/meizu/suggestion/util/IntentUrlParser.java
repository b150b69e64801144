/*
 * Builds a URL or title string from a text template by pulling values out of an Intent (extras,
 * nested Bundles, data URI) or out of a caller-supplied webview URL. A URL request goes resolveUrl
 * → parseValue, which strips an optional forbid keyword and may set a caller's flag. The remaining
 * condition then goes to resolveFirstValue, which tries "{|}"-separated alternatives through
 * resolveTemplate. resolveTemplate finds each {…} placeholder, splits it into "[|]" alternatives,
 * parses each alternative into a "[->]" chain of operators and evaluates them against the intent.
 * It then writes the chosen values back into the template. Instances hold configuration set once
 * through create, while the static helpers share only the cached reflective method in extraMethod.
 */
package com.meizu.suggestion.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Immutable holder of one template configuration; the title and URL templates are read only
 * through resolveTitle and resolveUrl.
 */
public final class IntentUrlParser {
    private final String appName;
    final String packageName;
    final String partActivityName;
    final int minVersion;
    final int maxVersion;
    private final String urlTemplate;
    private final String titleTemplate;
    // Marks that a directive chain has not produced any value yet.
    private static final Object nullMarker = new Object();
    /**
     * Cached result of the reflective lookup in getIntentExtra; once set, it is reused for every
     * later intent whatever its class.
     */
    private static Method extraMethod;
    /**
     * Order matters because splitForbidPrefix takes the first keyword that prefixes the template,
     * and "forbid" prefixes the other two, so it must come last.
     */
    private static final String[] forbidKeywords = new String[]{"forbidIfNotContains", "forbidIfContains", "forbid"};
    /**
     * Operators a directive may contain; parsing of a directive stops at the first position where
     * none of these markers begins.
     */
    private static final String[] tokenMarkers = new String[]{"[all_intent]", "[bundle]", "[string]", "[url]", "[json_key]", "[url_query]", "[remove]", "[split]", "[webview_url]", "[if_contains]", "[not_contains]", "[if_start]", "[not_start]", "[if_match]", "[if_replace]"};

    private IntentUrlParser(String appName, String packageName, String partActivityName, String urlTemplate, String titleTemplate, int minVersion, int maxVersion) {
        this.appName = appName;
        this.packageName = packageName;
        this.partActivityName = partActivityName;
        this.urlTemplate = urlTemplate;
        this.titleTemplate = titleTemplate;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
    }

    /**
     * Factory that only forwards its arguments; no validation is done, so null templates simply
     * make the resolve methods return null.
     */
    public static IntentUrlParser create(String appName, String packageName, String partActivityName, String urlTemplate, String titleTemplate, int minVersion, int maxVersion) {
        return new IntentUrlParser(appName, packageName, partActivityName, urlTemplate, titleTemplate, minVersion, maxVersion);
    }

    /**
     * Splits the template on the literal "{|}" and returns the first alternative whose
     * resolveTemplate result is non-empty. For example, "{[url]}{|}{[webview_url]}" yields the
     * intent's data string when it has one, otherwise the webview URL. Empty template, null intent
     * or no usable alternative gives null.
     */
    private static String resolveFirstValue(Intent intent, String webviewUrl, String template) {
        if (!TextUtils.isEmpty(template) && intent != null) {
            String[] templates = splitString(template, "{|}").toArray(new String[0]);
            int count = templates.length;

            for (int index = 0; index < count; ++index) {
                String value = resolveTemplate(intent, webviewUrl, templates[index]);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        }

        return null;
    }

    /**
     * Works in four passes over the placeholders: locate {…} spans, split each key into "[|]"
     * alternatives, parse each alternative into operator/operand lists, then evaluate and
     * substitute. Returns null if the template has no placeholder or if any placeholder resolves
     * to an empty value, so a partly filled template is never returned.
     */
    private static String resolveTemplate(Intent intent, String webviewUrl, String template) {
        if (!TextUtils.isEmpty(template) && intent != null) {
            ArrayList placeholders = new ArrayList();
            StringBuilder builder = new StringBuilder(template);
            boolean flag = true;
            int start = 0;
            int end = 0;

            Iterator directiveIterator;
            // Scans for "{" then the next "}" from that point, recording each span; braces are not
            // nested, so "{a{b}" gives the key "a{b".
            while (flag) {
                start = builder.indexOf("{", end);
                if (start == -1) {
                    break;
                }

                // Start is moved past "{", so start..end is exactly the key text and
                // start-1..end+1 covers the braces during substitution.
                start++;
                end = builder.indexOf("}", start);
                // An unclosed "{" stops the scan; placeholders found before it are still used and
                // the trailing text stays literal.
                if (end == -1) {
                    flag = false;
                } else {
                    placeholders.add(new Placeholder(start, end, builder.substring(start, end)));
                }
            }

            // A template without any complete {…} pair yields null rather than its literal text,
            // so such an alternative never wins in resolveFirstValue.
            if (placeholders.size() <= 0) {
                return null;
            } else {
                Iterator placeholderIterator;
                for (placeholderIterator = placeholders.iterator(); placeholderIterator.hasNext(); ) {
                    Placeholder placeholder = (Placeholder) placeholderIterator.next();
                    List tokens = splitString(placeholder.key, "[|]");
                    // splitString returns an empty list only for an empty key such as "{}"; that
                    // key becomes one directive with no operators, which resolves to null.
                    if (tokens.size() <= 0) {
                        placeholder.parts.add(new Placeholder.Directive(placeholder.key));
                    } else {
                        Iterator tokenIterator = tokens.iterator();

                        while (tokenIterator.hasNext()) {
                            String token = (String) tokenIterator.next();
                            placeholder.parts.add(new Placeholder.Directive(token));
                        }
                    }
                }

                placeholderIterator = placeholders.iterator();

                int index;
                while (placeholderIterator.hasNext()) {
                    Placeholder current = (Placeholder) placeholderIterator.next();
                    directiveIterator = current.parts.iterator();

                    while (directiveIterator.hasNext()) {
                        Placeholder.Directive directive = (Placeholder.Directive) directiveIterator.next();
                        String record = directive.raw;

                        // Each directive is a chain of "[operator](arg,arg)" steps joined by "[->]".
                        for (int pos = 0; pos < record.length(); pos = index == -1 ? record.length() : index + "[->]".length()) {
                            index = -1;
                            int markerCount = tokenMarkers.length;

                            // Markers are tried in tokenMarkers order and the first that starts at
                            // pos is taken. If none matches, index stays -1, so the loop header
                            // jumps pos to the end and the rest of the record is ignored.
                            for (int markerIndex = 0; markerIndex < markerCount; ++markerIndex) {
                                String marker = tokenMarkers[markerIndex];
                                if (record.startsWith(marker, pos)) {
                                    index = pos + marker.length();
                                    // The operator's argument text runs from the end of the marker
                                    // to the next "[->]" or to the end of the record.
                                    int location = record.indexOf("[->]", index);
                                    if (location == -1) {
                                        location = record.length();
                                    }

                                    if (index <= location) {
                                        directive.operators.add(marker);
                                        // Nothing between the marker and the next "[->]" gives
                                        // null, and splitString(null) returns an empty list, so
                                        // the operand becomes null.
                                        String tokenBit = index < location ? record.substring(index, location) : null;
                                        // Operand and extra argument are separated by the literal
                                        // text "(,)". For example, "/(,)2" gives operand "/" and
                                        // extra "2"; any pieces after the second are dropped.
                                        List bits = splitString(tokenBit, "(,)");
                                        String operand = bits.size() > 0 ? (String) bits.get(0) : null;
                                        String extraOperand = bits.size() > 1 ? (String) bits.get(1) : null;
                                        // The three lists stay parallel: every recorded operator
                                        // adds exactly one operand and one extra entry, null when
                                        // absent.
                                        directive.operands.add(operand);
                                        directive.extraArgs.add(extraOperand);
                                        // Trace for "[url][->][url_query]id": "[url]" ends at 5,
                                        // where "[->]" starts, so the operand is null and pos
                                        // becomes 9. "[url_query]" ends at 20 and gets operand
                                        // "id"; pos then moves past the end.
                                        index = location;
                                    } else {
                                        index = location;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }

                placeholderIterator = placeholders.iterator();

                while (placeholderIterator.hasNext()) {
                    Placeholder entry = (Placeholder) placeholderIterator.next();
                    Iterator partIterator = entry.parts.iterator();

                    while (partIterator.hasNext()) {
                        Placeholder.Directive part = (Placeholder.Directive) partIterator.next();
                        // Each alternative starts from the marker, which lets source operators
                        // such as [url], [bundle] and [string] read from the method's intent only
                        // at the head of a chain.
                        Object val = nullMarker;

                        // Operators run left to right, each replacing val; a step that yields null
                        // usually makes every later step yield null too.
                        for (int opIndex = 0; opIndex < part.operators.size(); ++opIndex) {
                            String operator = part.operators.get(opIndex);
                            String operand = part.operands.get(opIndex);
                            String extraArg = part.extraArgs.get(opIndex);
                            byte opType = -1;
                            // Picks the operation by the operator's hash and then confirms it with
                            // equals; an operator matching none of the cases keeps opType -1 and
                            // reaches the default branch.
                            switch (operator.hashCode()) {
                                case -1737402210:
                                    if (operator.equals("[split]")) {
                                        opType = 1;
                                    }
                                    break;
                                case -1395891774:
                                    if (operator.equals("[not_start]")) {
                                        opType = 2;
                                    }
                                    break;
                                case -1007856280:
                                    if (operator.equals("[all_intent]")) {
                                        opType = 3;
                                    }
                                    break;
                                case -766401193:
                                    if (operator.equals("[if_contains]")) {
                                        opType = 4;
                                    }
                                    break;
                                case -717711360:
                                    if (operator.equals("[url_query]")) {
                                        opType = 5;
                                    }
                                    break;
                                case -82717856:
                                    if (operator.equals("[bundle]")) {
                                        opType = 6;
                                    }
                                    break;
                                case 87638953:
                                    if (operator.equals("[url]")) {
                                        opType = 7;
                                    }
                                    break;
                                case 250937808:
                                    if (operator.equals("[if_replace]")) {
                                        opType = 8;
                                    }
                                    break;
                                case 579695415:
                                    if (operator.equals("[not_contains]")) {
                                        opType = 9;
                                    }
                                    break;
                                case 773786526:
                                    if (operator.equals("[remove]")) {
                                        opType = 10;
                                    }
                                    break;
                                case 1086146863:
                                    if (operator.equals("[webview_url]")) {
                                        opType = 11;
                                    }
                                    break;
                                case 1793194655:
                                    if (operator.equals("[if_match]")) {
                                        opType = 12;
                                    }
                                    break;
                                case 1981965218:
                                    if (operator.equals("[if_start]")) {
                                        opType = 13;
                                    }
                                    break;
                                case 2095158705:
                                    if (operator.equals("[string]")) {
                                        opType = 14;
                                    }
                                    break;
                                case -1785855782:
                                    if (operator.equals("[json_key]")) {
                                        opType = 0;
                                    }
                            }

                            Object candidate;
                            switch (opType) {
                                case 0:
                                    // [json_key] needs a String input; any other current value,
                                    // including the untouched marker, becomes null.
                                    if (val instanceof String) {
                                        String json = (String) val;

                                        try {
                                            // getString throws for text that is not a JSON object
                                            // and for a missing key, so both cases reach the
                                            // text-scan fallback.
                                            val = (new JSONObject(json)).getString(operand);
                                        } catch (Exception e) {
                                            // Not valid JSON: fall back to looking for "key=value" or "key:value" pairs.
                                            String[] separators = new String[]{",", ", ", " ", ""};
                                            String[] assigners = new String[]{"=", ":"};
                                            candidate = "";
                                            int keyIndex = -1;
                                            int separatorCount = separators.length;

                                            int assignerIndex;
                                            int position;
                                            // Tries every separator with "=" then ":" and stops at
                                            // the first hit, so ",b=" is preferred over ", b=", "
                                            // b=" and finally a bare "b=". The bare form can also
                                            // match inside a longer key such as "ab=".
                                            for (position = 0; position < separatorCount; ++position) {
                                                String separator = separators[position];
                                                int assignerCount = assigners.length;

                                                for (assignerIndex = 0; assignerIndex < assignerCount; ++assignerIndex) {
                                                    String assigner = assigners[assignerIndex];
                                                    candidate = separator + operand + assigner;
                                                    keyIndex = json.indexOf((String) candidate);
                                                    if (keyIndex != -1) {
                                                        break;
                                                    }
                                                }

                                                if (keyIndex != -1) {
                                                    break;
                                                }
                                            }

                                            String fallback = null;
                                            if (keyIndex != -1) {
                                                // The value runs to the next comma or the end.
                                                // Trace: "a=1,b=2" with key "b" finds ",b=" at 3, so
                                                // the value spans 6 to 7 and gives "2".
                                                position = json.indexOf(',', keyIndex + ((String) candidate).length());
                                                if (position == -1) {
                                                    position = json.length();
                                                }

                                                if (position != -1 && position >= keyIndex + ((String) candidate).length()) {
                                                    fallback = json.substring(keyIndex + ((String) candidate).length(), position);
                                                } else {
                                                    fallback = null;
                                                }
                                            }

                                            Log.w("IntentUrlParser", "" + e.getMessage());
                                            // A key found by neither JSON nor the scan gives null,
                                            // which ends the chain.
                                            val = fallback;
                                        }
                                    } else {
                                        val = null;
                                    }
                                    break;
                                case 1:
                                    if (val instanceof String) {
                                        // [split] splits on the literal operand and takes the
                                        // piece at the extra index. For example, "/(,)2" applied
                                        // to "a/b/c" yields "c".
                                        List pieces = splitString((String) val, operand);

                                        try {
                                            // A null, non-numeric or out-of-range index throws and
                                            // is caught, making val null.
                                            val = pieces.get(Integer.valueOf(extraArg));
                                        } catch (Exception e) {
                                            Log.w("IntentUrlParser", "", e);
                                            val = null;
                                        }
                                    } else {
                                        val = null;
                                    }
                                    break;
                                case 2:
                                    // [not_start] clears a String that starts with the operand;
                                    // any other value, including non-strings, passes through
                                    // unchanged.
                                    if (!(val instanceof String) || !((String) val).startsWith(operand)) {
                                        break;
                                    }

                                    val = null;
                                    break;
                                case 3:
                                    // [all_intent] switches the chain to the method's intent,
                                    // unless an earlier step has already produced null.
                                    if (val != nullMarker && val == null) {
                                        val = null;
                                        break;
                                    }

                                    val = intent;
                                    break;
                                case 4:
                                    // [if_contains] keeps a String only when it contains the
                                    // operand and otherwise yields null.
                                    candidate = null;
                                    if (val instanceof String) {
                                        candidate = val;
                                        if (!((String) candidate).contains(operand)) {
                                            candidate = null;
                                        }
                                    } else {
                                        candidate = null;
                                    }

                                    val = candidate;
                                    break;
                                case 5:
                                    if (val instanceof String) {
                                        try {
                                            // Uri.getQueryParameter decodes the value, but it
                                            // throws for opaque URIs such as "app:x?id=1", which
                                            // is why the exception is caught.
                                            candidate = Uri.parse((String) val).getQueryParameter(operand);
                                        } catch (Exception e) {
                                            Log.w("IntentUrlParser", "" + e.getMessage());
                                            candidate = null;
                                        }

                                        // Fallback raw scan for "?key=" and then "&key=", up to
                                        // the next "&". For example, "app:x?id=7&y=1" with "id"
                                        // yields "7", returned without decoding.
                                        if (candidate == null) {
                                            Object queryValue = null;
                                            String param = "?" + operand + "=";
                                            int paramIndex = -1;
                                            String urlText = (String) val;
                                            paramIndex = urlText.indexOf(param);
                                            if (paramIndex == -1) {
                                                param = "&" + operand + "=";
                                                paramIndex = urlText.indexOf(param);
                                            }

                                            if (paramIndex != -1) {
                                                int valueEnd = urlText.indexOf('&', paramIndex + param.length());
                                                if (valueEnd == -1) {
                                                    valueEnd = urlText.length();
                                                }

                                                queryValue = urlText.substring(paramIndex + param.length(), valueEnd);
                                            }

                                            candidate = queryValue;
                                        }

                                        val = candidate;
                                    } else {
                                        val = null;
                                    }
                                    break;
                                case 6:
                                    // [bundle] descends into a nested Bundle, read from the
                                    // current Bundle or Intent, or from the method's intent at the
                                    // head of the chain.
                                    if (val instanceof Bundle) {
                                        val = ((Bundle) val).getBundle(operand);
                                    } else if (val == nullMarker) {
                                        val = intent.getBundleExtra(operand);
                                    } else if (val instanceof Intent) {
                                        val = ((Intent) val).getBundleExtra(operand);
                                    } else {
                                        val = null;
                                    }
                                    break;
                                case 7:
                                    // [url] reads the data URI string; it works only at the head
                                    // of the chain or after [all_intent], and on any other value
                                    // it yields null.
                                    if (val == nullMarker) {
                                        val = intent.getDataString();
                                    } else if (val instanceof Intent) {
                                        val = ((Intent) val).getDataString();
                                    } else {
                                        val = null;
                                    }
                                    break;
                                case 8:
                                    if (val instanceof String) {
                                        List replacePair = splitString(operand, "$");
                                        if (replacePair.size() != 2) {
                                            Log.e("IntentUrlParser", "the server config is error : " + operand);
                                            val = null;
                                            break;
                                        }

                                        val = ((String) val).replace((CharSequence) replacePair.get(0), (CharSequence) replacePair.get(1));
                                    } else {
                                        val = null;
                                    }

                                    Log.d("IntentUrlParser", "value:" + val);
                                    break;
                                case 9:
                                    // [not_contains] is the opposite of [if_contains]: it clears a
                                    // String containing the operand and passes everything else
                                    // unchanged.
                                    if (val instanceof String && ((String) val).contains(operand)) {
                                        val = null;
                                    }
                                    break;
                                case 10:
                                    // [remove] deletes every occurrence of the operand from a
                                    // String.
                                    if (val instanceof String) {
                                        val = ((String) val).replace(operand, "");
                                    } else {
                                        val = null;
                                    }
                                    break;
                                case 11:
                                    if (val == nullMarker) {
                                        // [webview_url] replaces any live value, or the untouched
                                        // start, with the caller's webviewUrl. A null from an earlier
                                        // step stays null.
                                        val = webviewUrl;
                                    } else if (val != null) {
                                        val = webviewUrl;
                                    } else {
                                        val = null;
                                    }
                                    break;
                                case 12:
                                    // [if_match] returns the concatenated regex groups of the
                                    // first match. By default only group 0, the whole match, is
                                    // returned.
                                    if (val instanceof String) {
                                        int allGroupsFound = 1;
                                        String input = (String) val;
                                        int[] groupPositions = new int[]{0};
                                        // Operand format: "[group,group,...@]pattern"
                                        String[] matchParts = operand.split("@");
                                        // Without "@", the whole operand is the pattern; the ;1…;6
                                        // escapes let a pattern hold brackets, braces and
                                        // parentheses that would otherwise clash with the template
                                        // syntax.
                                        String formatKey = decodeSpecialChars(matchParts[0]);
                                        // With one "@", the left side lists group numbers. For
                                        // example, "1,2@(\w+)-(\d+)" applied to "abc-12" yields
                                        // "abc12". A non-numeric group entry throws
                                        // NumberFormatException, which this method does not catch.
                                        if (matchParts.length == 2) {
                                            if (matchParts[0] != null) {
                                                String[] groupTokens = matchParts[0].split(",");
                                                groupPositions = new int[groupTokens.length];

                                                for (int groupIndex = 0; groupIndex < groupTokens.length; ++groupIndex) {
                                                    groupPositions[groupIndex] = Integer.valueOf(groupTokens[groupIndex]).intValue();
                                                }
                                            }

                                            formatKey = decodeSpecialChars(matchParts[1]);
                                        } else if (matchParts.length > 2) {
                                            Log.e("IntentUrlParser", "the server config is error : " + operand);
                                            val = null;
                                            break;
                                        }

                                        Log.d("IntentUrlParser", "formatKey : " + formatKey + "\ngroupPos : " + Arrays.toString(groupPositions));
                                        if (!TextUtils.isEmpty(formatKey)) {
                                            Matcher matcher = Pattern.compile(formatKey).matcher(input);
                                            if (matcher.find()) {
                                                int groupCount = matcher.groupCount();
                                                Log.d("IntentUrlParser", "count : " + groupCount);
                                                StringBuilder sb = new StringBuilder();
                                                int positionCount = groupPositions.length;

                                                for (int positionIndex = 0; positionIndex < positionCount; ++positionIndex) {
                                                    int group = groupPositions[positionIndex];
                                                    // A requested group above the pattern's group count
                                                    // ends the loop and the chain yields null rather
                                                    // than a partial string.
                                                    if (groupCount < group) {
                                                        allGroupsFound = 0;
                                                        Log.e("IntentUrlParser", "the server config is error with group : " + group);
                                                        break;
                                                    }

                                                    allGroupsFound = 1;
                                                    sb.append(matcher.group(group));
                                                }

                                                if (allGroupsFound != 0) {
                                                    val = sb.toString();
                                                    Log.d("IntentUrlParser", "value:" + val);
                                                    break;
                                                }
                                            }

                                            // Reached when there is no match or a group was
                                            // missing; only a full success leaves the case early
                                            // through the inner break.
                                            val = null;
                                            Log.d("IntentUrlParser", "value:" + val);
                                        } else {
                                            val = null;
                                        }
                                        break;
                                    } else {
                                        val = null;
                                    }
                                    break;
                                case 13:
                                    // [if_start] keeps only a String that starts with the operand;
                                    // anything else becomes null.
                                    if (!(val instanceof String) || !((String) val).startsWith(operand)) {
                                        val = null;
                                    }
                                    break;
                                case 14:
                                    // [string] reads a key from the current Bundle or Intent, or
                                    // from the method's intent at the head of the chain, turning
                                    // non-string values into text.
                                    if (val instanceof Bundle) {
                                        val = getBundleString((Bundle) val, operand);
                                    } else if (val == nullMarker) {
                                        val = getIntentExtra(intent, operand);
                                    } else if (val instanceof Intent) {
                                        val = getIntentExtra((Intent) val, operand);
                                    } else {
                                        val = null;
                                    }
                                    break;
                                // Any operator without a case here clears the value.
                                default:
                                    val = null;
                            }
                        }

                        // Only a String counts as a result; a chain ending on an Intent, a Bundle
                        // or the untouched marker gives null.
                        if (val instanceof String) {
                            part.result = (String) val;
                        } else {
                            part.result = null;
                        }
                    }

                    // Takes the first alternative with a non-empty result, so
                    // "{[string]q[|][url]}" falls back to the data URI when extra "q" is missing
                    // or empty.
                    for (index = 0; TextUtils.isEmpty(entry.value) && index < entry.parts.size(); ++index) {
                        Placeholder.Directive candidateDirective = entry.parts.get(index);
                        entry.value = candidateDirective.result;
                    }
                }

                // Substitutes from the last placeholder backwards so that replacing one span with
                // text of a different length does not shift the offsets of those still to be
                // replaced.
                for (index = placeholders.size() - 1; index >= 0; --index) {
                    Placeholder placeholderToReplace = (Placeholder) placeholders.get(index);
                    if (TextUtils.isEmpty(placeholderToReplace.value)) {
                        return null;
                    }

                    // The span start-1..end+1 includes both braces. For example, "s?q={[string]q}"
                    // with extra q="cat" becomes "s?q=cat".
                    builder.replace(placeholderToReplace.start - 1, placeholderToReplace.end + 1, placeholderToReplace.value);
                }

                return builder.toString();
            }
        } else {
            return null;
        }
    }

    // Decodes escaped template characters that would otherwise clash with the template syntax.
    private static String decodeSpecialChars(String str) {
        // Each escape becomes its single character. For example, ";1a-z;2+" decodes to "[a-z]+";
        // it is applied only to [if_match] patterns.
        str = str.replace(";1", "[");
        str = str.replace(";2", "]");
        str = str.replace(";3", "{");
        str = str.replace(";4", "}");
        str = str.replace(";5", "(");
        str = str.replace(";6", ")");
        return str;
    }

    /**
     * Returns {keyword, condition, trailing text}; all three are null when the template does not
     * start with a keyword.
     */
    private static String[] splitForbidPrefix(String forbidTemplate) {
        String[] result = new String[3];
        if (forbidTemplate == null) {
            return result;
        } else {
            String target = null;
            int keywordCount = forbidKeywords.length;

            // target is set to each keyword in turn and reset to null on a mismatch, so after the
            // loop it holds the matching keyword or null.
            for (int index = 0; index < keywordCount; ++index) {
                String forbid = forbidKeywords[index];
                target = forbid;
                if (forbidTemplate.startsWith(forbid)) {
                    break;
                }

                target = null;
            }

            if (target == null) {
                return result;
            } else {
                int keywordLength = target.length();
                // The condition runs up to the first "}" after the keyword. For example,
                // "forbidIfContains{[url]}abc" splits into "{[url]}" and "abc".
                int conditionEnd = forbidTemplate.indexOf("}", keywordLength);
                String condition = null;
                String forbidText = null;
                // With no "}" after the keyword, the condition and trailing text stay null while
                // the keyword is still returned; a "}" at the very end leaves the trailing text
                // empty.
                if (keywordLength > 0 && conditionEnd > keywordLength && conditionEnd < forbidTemplate.length()) {
                    condition = forbidTemplate.substring(keywordLength, conditionEnd + 1);
                    forbidText = forbidTemplate.substring(conditionEnd + 1);
                }

                result[0] = target;
                result[1] = condition;
                result[2] = forbidText;
                return result;
            }
        }
    }

    /**
     * Looks up a public getExtra(String, Object) method on the intent's class, caches it, and
     * invokes it with a null default. If the lookup or the call throws, it falls back to a plain
     * lookup in the extras Bundle.
     */
    private static String getIntentExtra(Intent intent, String key) {
        try {
            if (extraMethod == null) {
                extraMethod = intent.getClass().getMethod("getExtra", new Class[]{String.class, Object.class});
            }

            if (extraMethod != null) {
                Object extra = extraMethod.invoke(intent, new Object[]{key, null});
                // Non-string extras are turned into text, so an int extra of 5 comes back as "5".
                return extra != null ? String.valueOf(extra) : null;
            } else {
                return getBundleString(intent.getExtras(), key);
            }
        } catch (Exception e) {
            Log.e("IntentUrlParser", "", e);
            return getBundleString(intent.getExtras(), key);
        }
    }

    /**
     * A null Bundle or a missing key gives null; any other value is turned into text with
     * String.valueOf.
     */
    private static String getBundleString(Bundle bundle, String key) {
        String value = bundle != null && bundle.get(key) != null ? String.valueOf(bundle.get(key)) : null;
        Log.d("IntentUrlParser", "getStringOfKey : " + value);
        return value;
    }

    /**
     * Entry point for URL-style templates. For forbid keywords it writes the decision into
     * result[0] and returns null; for plain templates it returns the resolved value and leaves
     * result untouched.
     */
    public static String parseValue(String forbidTemplate, Intent intent, String webviewUrl, boolean[] result) {
        if (forbidTemplate == null) {
            return null;
        } else {
            // A null flag array is replaced by a local one, so the forbid decision is still
            // computed but the caller cannot see it.
            if (result == null) {
                result = new boolean[1];
            }

            String[] forbid = splitForbidPrefix(forbidTemplate);
            // A recognised keyword leaves only the braces part as the template to resolve; the
            // trailing text is kept separately as forbidText.
            if (forbid[0] != null) {
                forbidTemplate = forbid[1];
            }

            String forbidText = forbid[2];
            // "forbid" blocks unconditionally without resolving anything.
            if ("forbid".equals(forbid[0])) {
                result[0] = true;
                return null;
            } else {
                // forbidTemplate is now the condition alone, or null when the keyword had no "}",
                // in which case url is null.
                String url = resolveFirstValue(intent, webviewUrl, forbidTemplate);
                // An empty trailing text blocks whenever the condition resolves; otherwise the
                // resolved value must contain the text, and a value that does not resolve never
                // blocks.
                if ("forbidIfContains".equals(forbid[0])) {
                    result[0] = url != null && ("".equals(forbidText) || url.contains(forbidText));
                    return null;
                } else if ("forbidIfNotContains".equals(forbid[0])) {
                    // When the condition does not resolve, the flag is true before contains is
                    // reached, which also covers a null forbidText.
                    result[0] = url == null || !url.contains(forbidText);
                    return null;
                } else {
                    // Strips one surrounding pair of single quotes and then one pair of double
                    // quotes. For example, '"x"' (double quotes inside single quotes) becomes x.
                    if (url != null && url.startsWith("'") && url.endsWith("'")) {
                        url = url.substring(1, url.length() - 1);
                    }

                    return url != null && url.startsWith("\"") && url.endsWith("\"") ? url.substring(1, url.length() - 1) : url;
                }
            }
        }
    }

    /**
     * Splits on a literal separator, not a regex, and keeps empty pieces. Null or empty data gives
     * an empty list; a null or empty separator gives the data as one piece.
     */
    private static List<String> splitString(String data, String separator) {
        ArrayList list = new ArrayList();
        if (data != null && data.length() != 0) {
            if (separator != null && separator.length() != 0) {
                int start = 0;
                int sublen = separator.length();

                while (true) {
                    int end = data.indexOf(separator, start);
                    // Adjacent separators add an empty piece. For example, "a||b" split on "|"
                    // gives "a", "" and "b".
                    if (end == start) {
                        list.add("");
                    } else {
                        if (end == -1) {
                            list.add(data.substring(start, data.length()));
                            break;
                        }

                        list.add(data.substring(start, end));
                    }

                    // Resumes right after the separator; a separator at the very end makes the
                    // next search add an empty final piece.
                    start = end + sublen;
                }
            } else {
                list.add(data);
            }

            return list;
        } else {
            return list;
        }
    }

    /**
     * Titles use the alternative list directly, so forbid keywords are not recognised in the title
     * template.
     */
    String resolveTitle(Intent intent, String webviewUrl) {
        return resolveFirstValue(intent, webviewUrl, this.titleTemplate);
    }

    /**
     * URLs go through parseValue, so the URL template may carry a forbid keyword whose outcome is
     * written into result.
     */
    String resolveUrl(Intent intent, String webviewUrl, boolean[] result) {
        return parseValue(this.urlTemplate, intent, webviewUrl, result);
    }

    @Override
    public String toString() {
        return "IntentUrlParser{appName=\'" + this.appName + '\'' + ", packageName=\'" + this.packageName + '\'' + ", partActivityName=\'" + this.partActivityName + '\'' + ", minVersion=" + this.minVersion + ", maxVersion=" + this.maxVersion + ", urlTemplate=\'" + this.urlTemplate + '\'' + ", titleTemplate=\'" + this.titleTemplate + '\'' + '}';
    }

    /**
     * One {…} span in the template: start is just after "{" and end is the index of "}". value
     * holds the first non-empty result among the alternatives in parts.
     */
    private static class Placeholder {
        int start;
        int end;
        String key;
        String value;
        List<Directive> parts = new ArrayList();

        Placeholder(int start, int end, String key) {
            this.start = start;
            this.end = end;
            this.key = key;
        }

        /**
         * One "[|]" alternative: raw is its text, and operators, operands and extraArgs are
         * parallel lists filled in order; result is the chain's final String or null.
         */
        private static class Directive {
            String raw;
            String result;
            List<String> operators = new ArrayList();
            List<String> operands = new ArrayList();
            List<String> extraArgs = new ArrayList();

            Directive(String raw) {
                this.raw = raw;
            }
        }
    }
}
