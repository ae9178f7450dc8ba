/*
 * Groups an id, a title, a description, an ordered task list and an ordered reward list, and
 * converts them to and from Gson JSON by passing each list element to QuestTask and QuestReward.
 */
package com.lansanor.questmod.common.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-misión dentro de una quest, con sus propias tareas y recompensas.
 */
public class SubQuest {

    private String id;
    private String title;
    private String description;

    /** Tareas de esta sub-misión */
    private List<QuestTask>   tasks   = new ArrayList<>();

    /** Recompensas de esta sub-misión */
    private List<QuestReward> rewards = new ArrayList<>();

    /**
     * Leaves id, title and description null; toJson writes them as empty strings.
     */
    public SubQuest() {}

    public SubQuest(String id, String title, String description) {
        this.id          = id;
        this.title       = title;
        this.description = description;
    }

    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("id",          id          != null ? id          : "");
        obj.addProperty("title",       title       != null ? title       : "");
        obj.addProperty("description", description != null ? description : "");
        JsonArray taskArr = new JsonArray();
        // JSON arrays keep list order, so each task's position survives a round trip.
        for (QuestTask t : tasks) taskArr.add(t.toJson());
        obj.add("tasks", taskArr);
        JsonArray rewArr = new JsonArray();
        for (QuestReward r : rewards) rewArr.add(r.toJson());
        obj.add("rewards", rewArr);
        return obj;
    }

    public static SubQuest fromJson(JsonObject obj) {
        SubQuest sq = new SubQuest();
        sq.id          = obj.has("id")          ? obj.get("id").getAsString()          : "";
        sq.title       = obj.has("title")       ? obj.get("title").getAsString()       : "";
        sq.description = obj.has("description") ? obj.get("description").getAsString() : "";
        // A missing tasks or rewards array leaves that list empty, and any element that is not a
        // JSON object makes getAsJsonObject throw.
        if (obj.has("tasks"))
            for (JsonElement e : obj.getAsJsonArray("tasks"))
                sq.tasks.add(QuestTask.fromJson(e.getAsJsonObject()));
        if (obj.has("rewards"))
            for (JsonElement e : obj.getAsJsonArray("rewards"))
                sq.rewards.add(QuestReward.fromJson(e.getAsJsonObject()));
        return sq;
    }

    public String getId()                   { return id; }
    public void setId(String id)            { this.id = id; }
    public String getTitle()                { return title; }
    public void setTitle(String t)          { this.title = t; }
    public String getDescription()          { return description; }
    public void setDescription(String d)    { this.description = d; }
    /**
     * Returns the list itself; this is the only way to add or remove tasks and rewards, since
     * neither list has a setter.
     */
    public List<QuestTask> getTasks()       { return tasks; }
    public List<QuestReward> getRewards()   { return rewards; }
}
