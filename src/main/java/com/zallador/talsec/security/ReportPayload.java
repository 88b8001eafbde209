/*
 * Extends the base JSON report with one nested object that holds up to two groups of items and a
 * signature. toJson builds the base object first, then refuses to serialize when the signature is
 * null or when both item lists are null or empty. Each non-empty list becomes its own object, and
 * every item writes itself into it through writeTo.
 */
package com.zallador.talsec.security;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON report payload.
 *
 * Serialization requires a signature plus at least one non-empty item list.
 */
public final class ReportPayload extends BaseJsonReport {
    public final List<JsonItem> firstItems;
    public final List<JsonItem> secondItems;
    public final String signature;

    /**
     * These texts are decoded once at class load and shared by all instances.
     */
    public static final String DECODED_TEXT =
            StringDecoder.decode("");

    public static final String FIRST_WRAPPED_TEXT =
            StringDecoder.decode(StringDecoder.unwrap(""));

    public static final String SECOND_WRAPPED_TEXT =
            StringDecoder.decode(StringDecoder.unwrap(""));

    public static final String THIRD_WRAPPED_TEXT =
            StringDecoder.decode(StringDecoder.unwrap(""));

    public ReportPayload(
            ReportContext context,
            DeviceSecurityInfo deviceSecurityInfo,
            String signature,
            List<JsonItem> firstItems,
            List<JsonItem> secondItems,
            ReportMetadata appDetailsItem,
            String externalUserId
    ) {
        super(context, deviceSecurityInfo, appDetailsItem, externalUserId);
        this.signature = signature;
        this.firstItems = firstItems;
        this.secondItems = secondItems;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // The base object is built first; the checks below can still throw and discard it.
        JSONObject json = super.toJson();

        if (signature == null) {
            throw new JSONException(StringDecoder.decode(""));
        }

        // One non-empty list is enough; for example, an empty first list and a second list with
        // one item still pass.
        if ((this.firstItems != null && !this.firstItems.isEmpty()) ||
                (this.secondItems != null && !this.secondItems.isEmpty())) {
            JSONObject payload = buildJsonPayload();
            json.put(StringDecoder.decode(""), payload);
        } else {
            throw new JSONException(StringDecoder.decode(""));
        }

        return json;
    }

    public final JSONObject buildJsonPayload() throws JSONException {
        JSONObject payload = new JSONObject();

        // A null or empty list is left out entirely rather than written as an empty object.
        if (firstItems != null && !firstItems.isEmpty()) {
            JSONObject firstList = new JSONObject();
            for (JsonItem item : firstItems) {
                item.writeTo(firstList);
            }
            payload.put(StringDecoder.decode(""), firstList);
        }

        if (secondItems != null && !secondItems.isEmpty()) {
            JSONObject secondList = new JSONObject();
            for (JsonItem item : secondItems) {
                item.writeTo(secondList);
            }
            payload.put(StringDecoder.decode(""), secondList);
        }

        // The signature is always added last; only toJson checks it for null, not this method.
        payload.put(StringDecoder.decode(""), signature);

        return payload;
    }
}
