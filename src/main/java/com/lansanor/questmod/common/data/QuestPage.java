/*
 * Describes a page that groups quest ids with a title, an optional description, background and
 * icon, a sort position and unlock settings. The nested Serializer implements Gson's serializer
 * and deserializer interfaces using snake_case keys. Reading requires id, title and quests; other
 * keys fall back to the field defaults.
 */
package com.lansanor.questmod.common.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class QuestPage {

    private String   id;
    private String   title;
    private String   description;
    private ResourceLocation backgroundImage;
    private ResourceLocation icon;
    private List<String> questIds = new ArrayList<>();   // misiones en esta página
    private int      sortOrder     = 0;
    /**
     * Stays true when unlocked_by_default is absent from the JSON.
     */
    private boolean  unlockedByDefault = true;
    /**
     * Only stored and round-tripped; nothing here evaluates these entries.
     */
    private List<String> unlockRequirements = new ArrayList<>();

    public String   getId()              { return id; }
    public void     setId(String id)     { this.id = id; }
    public String   getTitle()           { return title; }
    public void     setTitle(String t)   { this.title = t; }
    public String   getDescription()     { return description; }
    public void     setDescription(String d) { this.description = d; }
    public ResourceLocation getBackgroundImage() { return backgroundImage; }
    public void setBackgroundImage(ResourceLocation bg) { this.backgroundImage = bg; }
    public ResourceLocation getIcon()    { return icon; }
    public void setIcon(ResourceLocation ic) { this.icon = ic; }
    /**
     * The live list with no setter; callers add quest ids through it.
     */
    public List<String> getQuestIds()    { return questIds; }
    public int      getSortOrder()       { return sortOrder; }
    public void     setSortOrder(int s)  { this.sortOrder = s; }
    public boolean  isUnlockedByDefault(){ return unlockedByDefault; }
    public void     setUnlockedByDefault(boolean v) { this.unlockedByDefault = v; }
    public List<String> getUnlockRequirements() { return unlockRequirements; }

    // Serializer JSON para Gson
    public static class Serializer implements JsonSerializer<QuestPage>, JsonDeserializer<QuestPage> {

        @Override
        public JsonElement serialize(QuestPage src, Type type, JsonSerializationContext ctx) {
            JsonObject obj = new JsonObject();
            // id and title are written as they are, with no null fallback.
            obj.addProperty("id", src.id);
            obj.addProperty("title", src.title);
            // A null description is omitted and reads back as "".
            if (src.description != null)
                obj.addProperty("description", src.description);
            // ResourceLocation's toString gives the namespace:path text that deserialize parses
            // back with the one-string constructor.
            if (src.backgroundImage != null)
                obj.addProperty("background_image", src.backgroundImage.toString());
            if (src.icon != null)
                obj.addProperty("icon", src.icon.toString());
            obj.addProperty("sort_order", src.sortOrder);
            obj.addProperty("unlocked_by_default", src.unlockedByDefault);

            JsonArray questsArray = new JsonArray();
            src.questIds.forEach(questsArray::add);
            // Always written, even when empty, because deserialize requires the key.
            obj.add("quests", questsArray);

            // Omitted when empty. An absent key leaves the list empty on reading, so the round
            // trip matches.
            if (!src.unlockRequirements.isEmpty()) {
                JsonArray req = new JsonArray();
                src.unlockRequirements.forEach(req::add);
                obj.add("unlock_requirements", req);
            }
            return obj;
        }

        @Override
        public QuestPage deserialize(JsonElement json, Type type, JsonDeserializationContext ctx)
                throws JsonParseException {
            JsonObject obj = json.getAsJsonObject();
            QuestPage page = new QuestPage();
            // A missing id or title makes obj.get return null, and getAsString then throws,
            // failing the whole page.
            page.id          = obj.get("id").getAsString();
            page.title       = obj.get("title").getAsString();
            page.description = obj.has("description") ? obj.get("description").getAsString() : "";
            // A string that ResourceLocation rejects throws here and fails the whole page.
            if (obj.has("background_image"))
                page.backgroundImage = new ResourceLocation(obj.get("background_image").getAsString());
            if (obj.has("icon"))
                page.icon = new ResourceLocation(obj.get("icon").getAsString());
            if (obj.has("sort_order"))
                page.sortOrder = obj.get("sort_order").getAsInt();
            if (obj.has("unlocked_by_default"))
                page.unlockedByDefault = obj.get("unlocked_by_default").getAsBoolean();

            // getAsJsonArray returns null for a missing key, so a page without quests throws on
            // the next line.
            JsonArray questsArray = obj.getAsJsonArray("quests");
            // Ids keep their JSON order, and duplicates are kept.
            questsArray.forEach(el -> page.questIds.add(el.getAsString()));

            if (obj.has("unlock_requirements")) {
                JsonArray req = obj.getAsJsonArray("unlock_requirements");
                req.forEach(el -> page.unlockRequirements.add(el.getAsString()));
            }
            return page;
        }
    }
}
