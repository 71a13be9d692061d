/*
 * Gson-mapped set of optional strings whose JSON keys match the property names; any key missing
 * from the payload leaves its property null.
 */
package cc.join.join_cycling.classes.models.memberGetMember

import com.google.gson.annotations.SerializedName

data class MemberGetMemberResponse(
    @SerializedName("title")
    val title: String? = null,
    
    @SerializedName("description")
    val description: String? = null,
    
    @SerializedName("inviteButton")
    val inviteButton: String? = null,
    
    @SerializedName("inviteLinkMessage")
    val inviteLinkMessage: String? = null,
    
    @SerializedName("moreInfoButton")
    val moreInfoButton: String? = null,
    
    @SerializedName("moreInfoUrl")
    val moreInfoUrl: String? = null
)
