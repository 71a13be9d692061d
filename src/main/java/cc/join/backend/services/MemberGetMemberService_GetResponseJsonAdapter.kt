/*
 * Converts the GetResponse type to and from a JSON object with six string fields, all required and
 * non-null. fromJson matches each key against a fixed options table and stores its value in a
 * local slot. It builds the response only after the object closes, so keys may arrive in any
 * order. toJson writes the same six keys in a fixed order through one shared string adapter.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MemberGetMemberService_GetResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MemberGetMemberService.GetResponse>() {
    /**
     * A key's position in this list is the index selectName returns, so the when branches in
     * fromJson must keep the same order; for example "inviteButton" is index 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "description",
            "inviteButton", "inviteLinkMessage", "moreInfoButton", "moreInfoUrl")

    /**
     * One String adapter serves all six properties; "title" is only the label passed to Moshi's
     * lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    override fun fromJson(reader: JsonReader): MemberGetMemberService.GetResponse {
        // Each slot stays null until its key is read, which lets the end of fromJson tell a
        // missing key from a present one.
        var title: String? = null
        var description: String? = null
        var inviteButton: String? = null
        var inviteLinkMessage: String? = null
        var moreInfoButton: String? = null
        var moreInfoUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a known key fails at once with unexpectedNull instead of waiting
                // for the missing-property checks.
                0 -> title = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> description = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("description", "description", reader)
                2 -> inviteButton = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("inviteButton", "inviteButton", reader)
                3 -> inviteLinkMessage = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("inviteLinkMessage", "inviteLinkMessage", reader)
                4 -> moreInfoButton = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("moreInfoButton", "moreInfoButton", reader)
                5 -> moreInfoUrl = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("moreInfoUrl", "moreInfoUrl", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue has to follow skipName so the reader stays aligned for the next
                    // hasNext; unknown keys are ignored, not rejected.
                    reader.skipValue()
                }
            }
        }
        // A duplicate key simply overwrites the earlier slot value before this point.
        reader.endObject()
        // Checks run in constructor argument order, so with both title and moreInfoUrl absent the
        // error names title.
        return MemberGetMemberService.GetResponse(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            description = description ?: throw Util.missingProperty("description", "description", reader),
            inviteButton = inviteButton ?: throw Util.missingProperty("inviteButton", "inviteButton", reader),
            inviteLinkMessage = inviteLinkMessage ?: throw Util.missingProperty("inviteLinkMessage", "inviteLinkMessage", reader),
            moreInfoButton = moreInfoButton ?: throw Util.missingProperty("moreInfoButton", "moreInfoButton", reader),
            moreInfoUrl = moreInfoUrl ?: throw Util.missingProperty("moreInfoUrl", "moreInfoUrl", reader)
        )
    }

    override fun toJson(writer: JsonWriter, response: MemberGetMemberService.GetResponse?) {
        // Null is rejected here; a caller that must write a null response has to wrap this adapter
        // with nullSafe().
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, response.title)
        writer.name("description")
        stringAdapter.toJson(writer, response.description)
        writer.name("inviteButton")
        stringAdapter.toJson(writer, response.inviteButton)
        writer.name("inviteLinkMessage")
        stringAdapter.toJson(writer, response.inviteLinkMessage)
        writer.name("moreInfoButton")
        stringAdapter.toJson(writer, response.moreInfoButton)
        writer.name("moreInfoUrl")
        stringAdapter.toJson(writer, response.moreInfoUrl)
        writer.endObject()
    }

    /**
     * The text is fixed and names the adapted type; 56 only sizes the builder's initial capacity.
     */
    override fun toString(): String {
        return (56).let { buffer -> StringBuilder(buffer)}.append("GeneratedJsonAdapter(")
                .append("MemberGetMemberService.GetResponse").append(')').toString()
    }
}
