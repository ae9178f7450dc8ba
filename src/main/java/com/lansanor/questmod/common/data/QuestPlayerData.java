/*
 * Holds one player's quest state and converts it to and from Gson JSON. QuestPlayerData maps quest
 * ids to QuestProgress records. Each QuestProgress keeps completion flags, timestamps, per-task
 * counters keyed by task index, and a map of SubQuestProgress records with their own counters.
 * Serialization nests the same way: the player's toJson calls each quest's toJson, which calls
 * each sub-quest's toJson, and each fromJson mirrors that nesting. The repeat-cooldown and
 * cancel-penalty checks compare System.currentTimeMillis against the stored completedAt and
 * cancelledAt stamps, so those stamps must survive a save and load for the checks to hold.
 */
package com.lansanor.questmod.common.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Progreso de un jugador para TODAS las misiones.
 * Se serializa completamente a JSON.
 */
public class QuestPlayerData {

    /**
     * Stored as a plain string and written back unchanged under the playerUUID key; fromJson
     * requires it to be present.
     */
    private String  playerUUID;
    /**
     * Keyed by quest id. Entries are created lazily by getOrCreate or filled by fromJson, and
     * nothing here removes them.
     */
    private Map<String, QuestProgress> progressMap = new HashMap<>();

    public QuestPlayerData(String playerUUID) { this.playerUUID = playerUUID; }

    // ─ Acceso al progreso de una misión ─────────────────────────────────────
    public QuestProgress getOrCreate(String questId) {
        // The missing-key function is the QuestProgress constructor, so a new entry gets its map
        // key as its id. Repeat calls return the same instance, so changes made through it stay in
        // this map.
        return progressMap.computeIfAbsent(questId, QuestProgress::new);
    }

    /**
     * Unlike getOrCreate, this returns null for a quest with no entry and adds nothing to the map.
     */
    public QuestProgress get(String questId) {
        return progressMap.get(questId);
    }

    public boolean hasCompleted(String questId) {
        QuestProgress p = progressMap.get(questId);
        // A missing entry counts as not completed, so callers need no null check.
        return p != null && p.isCompleted();
    }

    // ─ Serialización completa ────────────────────────────────────────────────
    public JsonObject toJson() {
        JsonObject root = new JsonObject();
        root.addProperty("playerUUID", playerUUID);
        JsonObject prog = new JsonObject();
        // Each progress record is written under its map key, giving an object shaped like {"q1":
        // {...}, "q2": {...}}.
        for (Map.Entry<String, QuestProgress> e : progressMap.entrySet()) {
            prog.add(e.getKey(), e.getValue().toJson());
        }
        root.add("progress", prog);
        return root;
    }

    public static QuestPlayerData fromJson(JsonObject obj) {
        // The playerUUID field is mandatory: if it is absent, obj.get returns null and getAsString
        // throws a NullPointerException.
        String uuid = obj.get("playerUUID").getAsString();
        QuestPlayerData data = new QuestPlayerData(uuid);
        // A missing progress object yields a player with an empty map rather than an error.
        if (obj.has("progress")) {
            JsonObject prog = obj.getAsJsonObject("progress");
            for (Map.Entry<String, JsonElement> e : prog.entrySet()) {
                // The map key comes from the JSON key, not from the questId stored inside the
                // entry.
                data.progressMap.put(e.getKey(),
                        QuestProgress.fromJson(e.getValue().getAsJsonObject()));
            }
        }
        return data;
    }

    public String getPlayerUUID() { return playerUUID; }
    /**
     * Returns the field itself, so the caller's edits change this player's data and what toJson
     * will write.
     */
    public Map<String, QuestProgress> getProgressMap() { return progressMap; }

    // ════════════════════════════════════════════════════════════════════════
    public static class QuestProgress {
        /**
         * Set once in the constructor and has no setter.
         */
        private String   questId;
        /**
         * complete sets completed and clears inProgress; reset and cancel clear both flags.
         */
        private boolean  completed    = false;
        private boolean  inProgress   = false;
        /**
         * Epoch milliseconds of the last complete call, or 0 if it was never called. reset leaves
         * it as it is, but the repeat checks read it only while completed is true.
         */
        private long     completedAt  = 0L;
        /**
         * Counts every complete call and is kept across reset and cancel, so it totals completions
         * over repeats.
         */
        private int      timesCompleted = 0;
        /**
         * Epoch milliseconds of the last cancel, or 0 if never cancelled. reset does not clear it,
         * so the penalty window outlives a reset.
         */
        private long     cancelledAt  = 0L;
        /**
         * Counter per task index; an index with no entry reads as 0.
         */
        private Map<Integer, Integer> taskProgress = new HashMap<>();
        /**
         * Keyed by sub-quest id; entries are created lazily by getOrCreateSub.
         */
        private Map<String, SubQuestProgress> subQuestProgress = new HashMap<>();

        public QuestProgress(String questId) { this.questId = questId; }

        public int getTaskProgress(int taskIndex) {
            return taskProgress.getOrDefault(taskIndex, 0);
        }
        public void addTaskProgress(int taskIndex, int amount) {
            // Adds to the current count and treats a missing index as 0: with 3 stored,
            // addTaskProgress(i, 2) stores 5. A negative amount lowers the count, and no limit
            // from the task's required amount is applied here.
            taskProgress.put(taskIndex, getTaskProgress(taskIndex) + amount);
        }
        public void setTaskProgress(int taskIndex, int amount) {
            // Overwrites the count directly instead of adding to it.
            taskProgress.put(taskIndex, amount);
        }

        public SubQuestProgress getOrCreateSub(String subId) {
            // Uses the same lazy pattern as getOrCreate: the new SubQuestProgress takes the map
            // key as its id.
            return subQuestProgress.computeIfAbsent(subId, SubQuestProgress::new);
        }
        public SubQuestProgress getSub(String subId) {
            return subQuestProgress.get(subId);
        }

        public void complete() {
            this.completed = true;
            this.inProgress = false;
            // Starts the repeat cooldown that canRepeat and getRemainingCooldownSeconds measure.
            this.completedAt = System.currentTimeMillis();
            // Incremented on every call, even when the quest is already completed.
            this.timesCompleted++;
            // Marcar sub-misiones restantes como bloqueadas
            for (SubQuestProgress sp : subQuestProgress.values()) {
                if (!sp.isCompleted()) sp.setBlocked(true);
            }
        }

        public void reset() {
            this.completed  = false;
            this.inProgress = false;
            // Only the flags and task counters are cleared; completedAt, timesCompleted and
            // cancelledAt keep their values.
            this.taskProgress.clear();
            // Resetear sub-misiones
            for (SubQuestProgress sp : subQuestProgress.values()) {
                // Each sub-quest is reset, which also clears its blocked flag, but the entries
                // stay in the map.
                sp.reset();
            }
        }

        public void cancel() {
            // reset runs first and leaves cancelledAt alone, so the stamp set next is the only
            // thing cancel adds.
            reset();
            this.cancelledAt = System.currentTimeMillis();
        }

        public boolean canAcceptAfterCancel(boolean penaltyEnabled, long penaltySeconds) {
            // There is no penalty when it is switched off or its length is not positive.
            if (!penaltyEnabled || penaltySeconds <= 0) return true;
            // A quest that was never cancelled has cancelledAt 0 and can always be accepted.
            if (cancelledAt <= 0) return true;
            long elapsedMs = System.currentTimeMillis() - cancelledAt;
            // With penaltySeconds 30 and a cancel 12,000 ms ago, 12,000 is less than 30,000, so
            // this returns false until 30 seconds have passed.
            return elapsedMs >= penaltySeconds * 1000L;
        }

        public long getRemainingCancelPenaltySeconds(boolean penaltyEnabled, long penaltySeconds) {
            // Returns 0 in the same cases where canAcceptAfterCancel returns true without
            // measuring time.
            if (!penaltyEnabled || penaltySeconds <= 0 || cancelledAt <= 0) return 0;
            long elapsedMs = System.currentTimeMillis() - cancelledAt;
            long remainingMs = (penaltySeconds * 1000L) - elapsedMs;
            if (remainingMs <= 0) return 0;
            // Rounds up to whole seconds, so a partial second still shows as 1. With a 30 s
            // penalty and 12,500 ms elapsed, remainingMs is 17,500 and (17,500 + 999) / 1000 = 18.
            return (remainingMs + 999L) / 1000L;
        }

        public boolean canRepeat(long cooldownTicks) {
            if (!completed) return false; // No ha completado nunca, no hay cooldown
            if (cooldownTicks <= 0) return true; // Sin cooldown configurado
            long cooldownMs = cooldownTicks * 50L; // 1 tick = 50ms
            // With cooldownTicks 1200 the cooldown is 60,000 ms, so a repeat is allowed once a
            // minute has passed since completedAt.
            return (System.currentTimeMillis() - completedAt) >= cooldownMs;
        }

        public long getRemainingCooldownSeconds(long cooldownTicks) {
            // A quest that is not completed, or has no cooldown, reports 0 remaining.
            if (!completed || cooldownTicks <= 0) return 0;
            long cooldownMs = cooldownTicks * 50L; // 1 tick = 50ms
            long elapsedMs = System.currentTimeMillis() - completedAt;
            long remainingMs = cooldownMs - elapsedMs;
            // With cooldownTicks 200 (10,000 ms) and 9,001 ms elapsed, remainingMs is 999 and the
            // result is 1, so the value reaches 0 exactly when canRepeat turns true.
            if (remainingMs <= 0) return 0;
            return (remainingMs + 999L) / 1000L; // Redondear hacia arriba
        }

        public JsonObject toJson() {
            JsonObject obj = new JsonObject();
            obj.addProperty("questId",        questId);
            obj.addProperty("completed",      completed);
            obj.addProperty("inProgress",     inProgress);
            obj.addProperty("completedAt",    completedAt);
            obj.addProperty("timesCompleted", timesCompleted);
            obj.addProperty("cancelledAt", cancelledAt);

            JsonObject tp = new JsonObject();
            // Integer task indexes become string keys, since JSON object keys are strings;
            // fromJson parses them back with Integer.parseInt.
            for (Map.Entry<Integer, Integer> e : taskProgress.entrySet())
                tp.addProperty(String.valueOf(e.getKey()), e.getValue());
            obj.add("taskProgress", tp);

            JsonObject sqp = new JsonObject();
            for (Map.Entry<String, SubQuestProgress> e : subQuestProgress.entrySet())
                sqp.add(e.getKey(), e.getValue().toJson());
            obj.add("subQuestProgress", sqp);

            return obj;
        }

        public static QuestProgress fromJson(JsonObject obj) {
            // questId is required. Each other scalar field falls back to its field default when
            // absent, so JSON without cancelledAt loads as never cancelled.
            QuestProgress p = new QuestProgress(obj.get("questId").getAsString());
            p.completed      = obj.has("completed")      ? obj.get("completed").getAsBoolean()      : false;
            p.inProgress     = obj.has("inProgress")     ? obj.get("inProgress").getAsBoolean()     : false;
            p.completedAt    = obj.has("completedAt")    ? obj.get("completedAt").getAsLong()       : 0L;
            p.timesCompleted = obj.has("timesCompleted") ? obj.get("timesCompleted").getAsInt()     : 0;

            p.cancelledAt = obj.has("cancelledAt") ? obj.get("cancelledAt").getAsLong() : 0L;

            if (obj.has("taskProgress")) {
                JsonObject tp = obj.getAsJsonObject("taskProgress");
                // A key that is not a decimal integer makes Integer.parseInt throw
                // NumberFormatException and stops the load.
                for (Map.Entry<String, JsonElement> e : tp.entrySet())
                    p.taskProgress.put(Integer.parseInt(e.getKey()), e.getValue().getAsInt());
            }
            if (obj.has("subQuestProgress")) {
                JsonObject sqp = obj.getAsJsonObject("subQuestProgress");
                // Each sub-quest entry is keyed by its JSON key, independent of the subId stored
                // inside it.
                for (Map.Entry<String, JsonElement> e : sqp.entrySet())
                    p.subQuestProgress.put(e.getKey(),
                            SubQuestProgress.fromJson(e.getValue().getAsJsonObject()));
            }
            return p;
        }

        public String  getQuestId()                        { return questId; }
        public boolean isCompleted()                       { return completed; }
        public boolean isInProgress()                      { return inProgress; }
        /**
         * The only setter for inProgress; complete, reset and cancel all clear it.
         */
        public void    setInProgress(boolean v)            { this.inProgress = v; }
        public long    getCompletedAt()                    { return completedAt; }
        public long    getCancelledAt()                    { return cancelledAt; }
        public int     getTimesCompleted()                 { return timesCompleted; }
        /**
         * Returns the field itself, so changes through it reach toJson.
         */
        public Map<String, SubQuestProgress> getSubQuestProgress() { return subQuestProgress; }
    }

    // ════════════════════════════════════════════════════════════════════════
    public static class SubQuestProgress {
        /**
         * Each record is stored under its parent QuestProgress and has its own task counters.
         */
        private String  subId;
        private boolean completed = false;
        private boolean inProgress = false;
        /**
         * Set through setBlocked or by the parent's complete, and cleared by complete and reset.
         */
        private boolean blocked    = false;   // true cuando la misión se completa sin completar esta sub-misión
        private Map<Integer, Integer> taskProgress = new HashMap<>();

        public SubQuestProgress(String subId) { this.subId = subId; }

        public int getTaskProgress(int idx)                  { return taskProgress.getOrDefault(idx, 0); }
        /**
         * Follows the same accumulate-from-zero rule as QuestProgress.addTaskProgress.
         */
        public void addTaskProgress(int idx, int amt)        { taskProgress.put(idx, getTaskProgress(idx) + amt); }
        public void setTaskProgress(int idx, int amt)        { taskProgress.put(idx, amt); }

        public void complete() {
            this.completed  = true;
            this.inProgress = false;
            // Completing clears blocked, so a sub-quest blocked by the parent's complete can still
            // be marked completed afterwards.
            this.blocked    = false;
        }
        public void reset() {
            this.completed  = false;
            this.inProgress = false;
            this.blocked    = false;
            // Unlike the parent's reset, this returns every field except subId to its default.
            this.taskProgress.clear();
        }

        public JsonObject toJson() {
            JsonObject obj = new JsonObject();
            obj.addProperty("subId",      subId);
            obj.addProperty("completed",  completed);
            obj.addProperty("inProgress", inProgress);
            obj.addProperty("blocked",    blocked);
            JsonObject tp = new JsonObject();
            // Indexes are written as string keys and parsed back in fromJson, as in QuestProgress.
            for (Map.Entry<Integer, Integer> e : taskProgress.entrySet())
                tp.addProperty(String.valueOf(e.getKey()), e.getValue());
            obj.add("taskProgress", tp);
            return obj;
        }

        public static SubQuestProgress fromJson(JsonObject obj) {
            // subId is required; missing flags default to false, and a missing taskProgress leaves
            // the map empty.
            SubQuestProgress sp = new SubQuestProgress(obj.get("subId").getAsString());
            sp.completed  = obj.has("completed")  ? obj.get("completed").getAsBoolean()  : false;
            sp.inProgress = obj.has("inProgress") ? obj.get("inProgress").getAsBoolean() : false;
            sp.blocked    = obj.has("blocked")    ? obj.get("blocked").getAsBoolean()    : false;
            if (obj.has("taskProgress")) {
                JsonObject tp = obj.getAsJsonObject("taskProgress");
                for (Map.Entry<String, JsonElement> e : tp.entrySet())
                    sp.taskProgress.put(Integer.parseInt(e.getKey()), e.getValue().getAsInt());
            }
            return sp;
        }

        public String  getSubId()                   { return subId; }
        public boolean isCompleted()                { return completed; }
        public boolean isInProgress()               { return inProgress; }
        public void    setInProgress(boolean v)     { this.inProgress = v; }
        public boolean isBlocked()                  { return blocked; }
        public void    setBlocked(boolean v)        { this.blocked = v; }
    }
}
