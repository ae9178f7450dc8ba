/*
 * Describes one reward as an enum type plus a free-form value string and a readable name, and
 * converts it to and from Gson JSON.
 */
package com.lansanor.questmod.common.data;

import com.google.gson.JsonObject;

/**
 * Recompensa al completar la quest/sub-quest.
 */
public class QuestReward {

    /**
     * Must be set before toJson runs, since toJson calls name() on it.
     */
    private Quest.RewardType type;

    private String value;

    private String displayName;   // nombre legible

    public QuestReward() {}

    public QuestReward(Quest.RewardType type, String value, String displayName) {
        this.type        = type;
        this.value       = value;
        this.displayName = displayName;
    }

    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type",        type.name());
        // A null value or displayName is written as an empty string, so a round trip turns null
        // into an empty string.
        obj.addProperty("value",       value       != null ? value       : "");
        obj.addProperty("displayName", displayName != null ? displayName : "");
        return obj;
    }

    public static QuestReward fromJson(JsonObject obj) {
        QuestReward r = new QuestReward();
        // The type string must match a RewardType constant exactly, or valueOf throws
        // IllegalArgumentException; a missing value or displayName loads as an empty string.
        r.type        = Quest.RewardType.valueOf(obj.get("type").getAsString());
        r.value       = obj.has("value")       ? obj.get("value").getAsString()       : "";
        r.displayName = obj.has("displayName") ? obj.get("displayName").getAsString() : "";
        return r;
    }

    public Quest.RewardType getType()        { return type; }
    public void setType(Quest.RewardType t)  { this.type = t; }
    public String getValue()                 { return value; }
    public void setValue(String v)           { this.value = v; }
    public String getDisplayName()           { return displayName; }
    public void setDisplayName(String n)     { this.displayName = n; }
}
