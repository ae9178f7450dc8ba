/*
 * Describes one task as an enum type, a free-text target, a required count, short and long
 * descriptions, an optional image and a consumable flag, and converts it to and from Gson JSON.
 * fromJson gives each field the JSON omits a default, so a minimal object needs only its type.
 */
package com.lansanor.questmod.common.data;

import com.google.gson.JsonObject;

/**
 * Una tarea dentro de una quest/sub-quest.
 */
public class QuestTask {

    /**
     * Must be non-null when toJson runs, since toJson calls name() on it.
     */
    private Quest.TaskType type;

    /**
     * Identificador de la tarea. Texto libre.
     */
    private String target;

    /**
     * Cantidad requerida.
     */
    private int required = 1;

    /**
     * Descripción corta de la tarea.
     */
    private String description;

    /**
     * Descripción larga/extendida.
     */
    private String longDescription = "";

    /**
     * Imagen del task; vacío si no tiene imagen.
     */
    private String taskImage;

    /**
     * Indica si el item se consume con la tarea.
     */
    private boolean consumable = false;

    /**
     * Leaves type, target, description and taskImage null; toJson writes the string fields as
     * empty strings but still needs type set.
     */
    public QuestTask() {}

    /**
     * taskImage and longDescription start as empty strings, and consumable stays false.
     */
    public QuestTask(Quest.TaskType type, String description, String target, int required) {
        this.type        = type;
        this.description = description;
        this.target      = target;
        this.required    = required;
        this.taskImage   = "";
        this.longDescription = "";
    }

    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type",           type.name());
        // Each string field is written as an empty string when null, so the JSON always carries
        // all seven keys.
        obj.addProperty("description",    description    != null ? description    : "");
        obj.addProperty("target",         target         != null ? target         : "");
        obj.addProperty("required",       required);
        obj.addProperty("taskImage",      taskImage      != null ? taskImage      : "");
        obj.addProperty("longDescription",longDescription!= null ? longDescription: "");
        obj.addProperty("consumable",     consumable);
        return obj;
    }

    public static QuestTask fromJson(JsonObject obj) {
        QuestTask t = new QuestTask();
        t.type        = Quest.TaskType.valueOf(obj.get("type").getAsString());
        t.description = obj.has("description")    ? obj.get("description").getAsString()    : "";
        t.target      = obj.has("target")         ? obj.get("target").getAsString()         : "";
        // A missing required defaults to 1, matching the field initializer.
        t.required    = obj.has("required")       ? obj.get("required").getAsInt()          : 1;
        t.taskImage   = obj.has("taskImage")      ? obj.get("taskImage").getAsString()      : "";
        t.longDescription = obj.has("longDescription") ? obj.get("longDescription").getAsString() : "";
        // The has check short-circuits, so a missing consumable key reads as false.
        t.consumable  = obj.has("consumable")     && obj.get("consumable").getAsBoolean();
        return t;
    }

    // ── Getters / Setters ────────────────────────────────────────────────────
    public Quest.TaskType getType()                  { return type; }
    public void setType(Quest.TaskType t)            { this.type = t; }
    public String getDescription()                   { return description; }
    public void setDescription(String d)             { this.description = d; }
    public String getTarget()                        { return target; }
    public void setTarget(String t)                  { this.target = t; }
    public int getRequired()                         { return required; }
    public void setRequired(int r)                   { this.required = r; }
    public String getTaskImage()                     { return taskImage; }
    public void setTaskImage(String img)             { this.taskImage = img; }
    public String getLongDescription()               { return longDescription; }
    public void setLongDescription(String d)         { this.longDescription = d; }
    public boolean isConsumable()                    { return consumable; }
    public void setConsumable(boolean c)             { this.consumable = c; }
}
