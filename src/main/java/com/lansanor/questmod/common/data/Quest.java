/*
 * Holds one quest definition: its id and display strings, prerequisite quest ids, repeat and
 * cooldown settings, cancel penalty settings, and lists of tasks, rewards and sub-quests. toJson
 * and fromJson convert it to and from a Gson JsonObject, handing each list element to QuestTask,
 * QuestReward or SubQuest. fromJson needs only id and title; every other key falls back to a
 * default. The list getters return the stored lists themselves, so callers edit a quest in place
 * before it is saved.
 */
package com.lansanor.questmod.common.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Quest {

    private String id;
    private String title;
    private String description;
    private String category;
    private String backgroundImage;
    private String rowImage;
    private String iconItem;

    /**
     * Not stored on the quest; QuestDataManager.getQuestStatus works it out for each player from
     * this definition and that player's progress.
     */
    public enum Status { LOCKED, AVAILABLE, IN_PROGRESS, COMPLETED }

    public enum TaskType {
        ITEM,        // Entregar items al inventario
        CRAFT,       // Craftear items
        KILL,        // Matar entidades
        STAT,        // Alcanzar estadística
        LOCATION,       // Llegar a una zona
        ADVANCEMENT,    // Obtener un advancement vanilla/mod
        CHECKPOINT      // Marcador sin estado, solo visual
    }

    public enum RewardType { ITEM, XP, COMMAND, EFFECT }

    /**
     * Ids of quests the player must complete before this one leaves LOCKED. They are stored as
     * given, and nothing here checks that they name existing quests.
     */
    private List<String>       requiredQuestIds = new ArrayList<>();
    private int                sortOrder         = 0;
    private boolean            repeatable        = false;
    /**
     * Passed to the player's progress canRepeat check when the quest is repeatable, to decide
     * whether a completed quest is offered again.
     */
    private long               cooldownTicks     = 0;
    private boolean            cancelPenaltyEnabled  = false;
    /**
     * Measured in seconds, whereas the cooldown is measured in ticks; both are written and read as
     * JSON numbers.
     */
    private long               cancelPenaltySeconds  = 0;
    private List<QuestTask>   tasks = new ArrayList<>();
    private List<QuestReward> rewards = new ArrayList<>();
    private List<SubQuest>    subQuests = new ArrayList<>();

    /**
     * Leaves every string field null; fromJson uses this constructor and then assigns every field.
     */
    public Quest() {}

    /**
     * Sets the four optional strings to "" so that a new quest never relies on toJson's null
     * fallbacks for them.
     */
    public Quest(String id, String title, String category) {
        this.id               = id;
        this.title            = title;
        this.category         = category;
        this.description      = "";
        this.backgroundImage  = "";
        this.rowImage         = "";
        this.iconItem         = "";
    }

    /**
     * Null optional strings are written as "", except category, which becomes "General". All four
     * lists are written even when empty.
     */
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        // id and title are written without a fallback, unlike the fields below.
        obj.addProperty("id",               id);
        obj.addProperty("title",            title);
        obj.addProperty("description",      description != null ? description : "");
        // Matches fromJson's default, so a null category and a missing category both read back as
        // "General".
        obj.addProperty("category",         category != null ? category : "General");
        obj.addProperty("backgroundImage",  backgroundImage != null ? backgroundImage : "");
        obj.addProperty("rowImage",         rowImage != null ? rowImage : "");
        obj.addProperty("iconItem",         iconItem != null ? iconItem : "");
        obj.addProperty("repeatable",             repeatable);
        obj.addProperty("cooldownTicks",          cooldownTicks);
        obj.addProperty("cancelPenaltyEnabled",   cancelPenaltyEnabled);
        obj.addProperty("cancelPenaltySeconds",   cancelPenaltySeconds);
        obj.addProperty("sortOrder",              sortOrder);

        JsonArray reqArr = new JsonArray();
        // Every list is written in list order, and fromJson appends in the same order, so a round
        // trip keeps order.
        for (String rid : requiredQuestIds) reqArr.add(rid);
        obj.add("requiredQuestIds", reqArr);

        JsonArray taskArr = new JsonArray();
        for (QuestTask t : tasks) taskArr.add(t.toJson());
        obj.add("tasks", taskArr);

        JsonArray rewArr = new JsonArray();
        for (QuestReward r : rewards) rewArr.add(r.toJson());
        obj.add("rewards", rewArr);

        JsonArray sqArr = new JsonArray();
        for (SubQuest sq : subQuests) sqArr.add(sq.toJson());
        obj.add("subQuests", sqArr);

        return obj;
    }

    /**
     * id and title are required: obj.get returns null for a missing key, and calling getAsString
     * on that throws, so the whole quest fails to load.
     */
    public static Quest fromJson(JsonObject obj) {
        Quest q = new Quest();
        q.id              = obj.get("id").getAsString();
        q.title           = obj.get("title").getAsString();
        q.description     = obj.has("description")     ? obj.get("description").getAsString()     : "";
        q.category        = obj.has("category")        ? obj.get("category").getAsString()        : "General";
        q.backgroundImage = obj.has("backgroundImage") ? obj.get("backgroundImage").getAsString() : "";
        // A missing rowImage falls back to the background image, e.g. {"backgroundImage": "a.png"}
        // gives a rowImage of "a.png". A rowImage that is present but empty stays "".
        q.rowImage        = obj.has("rowImage")        ? obj.get("rowImage").getAsString()        : q.backgroundImage;
        q.iconItem        = obj.has("iconItem")        ? obj.get("iconItem").getAsString()        : "";
        q.repeatable        = obj.has("repeatable")          ? obj.get("repeatable").getAsBoolean()         : false;
        q.cooldownTicks     = obj.has("cooldownTicks")       ? obj.get("cooldownTicks").getAsLong()         : 0L;
        q.cancelPenaltyEnabled = obj.has("cancelPenaltyEnabled") ? obj.get("cancelPenaltyEnabled").getAsBoolean() : false;
        q.cancelPenaltySeconds = obj.has("cancelPenaltySeconds") ? obj.get("cancelPenaltySeconds").getAsLong()    : 0L;
        q.sortOrder         = obj.has("sortOrder")           ? obj.get("sortOrder").getAsInt()              : 0;

        // Entries are appended to the empty lists of the fresh Quest, so nothing is duplicated.
        if (obj.has("requiredQuestIds")) {
            for (JsonElement rid : obj.getAsJsonArray("requiredQuestIds"))
                q.requiredQuestIds.add(rid.getAsString());
        }

        if (obj.has("tasks")) {
            // Each element must be a JSON object; getAsJsonObject throws otherwise, and the
            // exception ends the whole fromJson call.
            for (JsonElement t : obj.getAsJsonArray("tasks"))
                q.tasks.add(QuestTask.fromJson(t.getAsJsonObject()));
        }
        if (obj.has("rewards")) {
            for (JsonElement r : obj.getAsJsonArray("rewards"))
                q.rewards.add(QuestReward.fromJson(r.getAsJsonObject()));
        }
        if (obj.has("subQuests")) {
            for (JsonElement sq : obj.getAsJsonArray("subQuests"))
                q.subQuests.add(SubQuest.fromJson(sq.getAsJsonObject()));
        }

        return q;
    }

    public String getId()                        { return id; }
    public void setId(String id)                 { this.id = id; }
    public String getTitle()                     { return title; }
    public void setTitle(String title)           { this.title = title; }
    public String getDescription()               { return description; }
    public void setDescription(String d)         { this.description = d; }
    public String getCategory()                  { return category; }
    public void setCategory(String category)     { this.category = category; }
    public String getBackgroundImage()           { return backgroundImage; }
    public void   setBackgroundImage(String s)   { this.backgroundImage = s; }

    public String getRowImage()                  { return rowImage; }
    public void   setRowImage(String s)          { this.rowImage = s; }

    public String getIconItem()                  { return iconItem; }
    public void   setIconItem(String iconItem)   { this.iconItem = iconItem; }

    public boolean isRepeatable()               { return repeatable; }
    public void setRepeatable(boolean repeatable) { this.repeatable = repeatable; }

    public long getCooldownTicks()              { return cooldownTicks; }
    public void setCooldownTicks(long ticks)    { this.cooldownTicks = ticks; }

    public boolean isCancelPenaltyEnabled()      { return cancelPenaltyEnabled; }
    public void    setCancelPenaltyEnabled(boolean b) { this.cancelPenaltyEnabled = b; }
    public long    getCancelPenaltySeconds()     { return cancelPenaltySeconds; }
    public void    setCancelPenaltySeconds(long s) { this.cancelPenaltySeconds = s; }

    public int getSortOrder()             { return sortOrder; }
    public void setSortOrder(int v)       { this.sortOrder = v; }

    /**
     * These return the live lists with no copy, and there are no list setters; changes made
     * through them are what toJson writes.
     */
    public List<String> getRequiredQuestIds()  { return requiredQuestIds; }
    public List<QuestTask>   getTasks()              { return tasks; }
    public List<QuestReward> getRewards()            { return rewards; }
    public List<SubQuest> getSubQuests() { return subQuests; }
}
