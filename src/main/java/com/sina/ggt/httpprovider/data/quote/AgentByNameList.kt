/*
 * Wraps one agent name, read from the JSON key AgentByName and passable between components as a
 * Parcelable.
 */
package com.sina.ggt.httpprovider.data.quote

import com.google.gson.annotations.SerializedName

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AgentByNameList(
    @SerializedName("AgentByName") var agentByName: String? = ""
) : Parcelable
