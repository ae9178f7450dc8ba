/*
 * Runs the server side of the quest system: starting, cancelling and completing quests and
 * sub-quests, counting task progress from game events, polling stats and positions, and giving
 * rewards. Each path that changes progress reads definitions and the player's progress from the
 * QuestDataManager singleton, edits that progress in place, saves the player's data and then sends
 * a PacketSyncProgress so the client sees the same state. Task progress counts only while the
 * parent quest is in progress, and a sub-quest counts only until it is completed or blocked. The
 * one piece of state kept here is the per-player cache of last-read stat values, which
 * checkStatTasks fills and clearStatCache drops.
 */
package com.lansanor.questmod.server;

import com.lansanor.questmod.QuestMod;
import com.lansanor.questmod.common.data.Quest;
import com.lansanor.questmod.common.data.QuestDataManager;
import com.lansanor.questmod.common.data.QuestPlayerData;
import com.lansanor.questmod.common.data.QuestReward;
import com.lansanor.questmod.common.data.QuestTask;
import com.lansanor.questmod.common.data.SubQuest;
import com.lansanor.questmod.common.network.PacketQuestToast;
import com.lansanor.questmod.common.network.PacketSyncProgress;
import com.lansanor.questmod.common.network.PacketSyncQuests;
import com.lansanor.questmod.common.network.QuestNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

public class QuestServerLogic {

    // ─── Sync ─────────────────────────────────────────────────────────────────

    public static void syncQuestsToPlayer(ServerPlayer player) {
        // Sends the whole definition list and then this player's own progress, both addressed only
        // to this player; the list is copied into a new ArrayList for the packet.
        List<Quest> quests = new ArrayList<>(QuestDataManager.getInstance().getAllQuests());
        QuestNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new PacketSyncQuests(quests));
        // Progress is looked up by the player's UUID string, the same key every method here passes
        // to getPlayerData and savePlayerData.
        String uuid = player.m_20149_();
        QuestPlayerData data = QuestDataManager.getInstance().getPlayerData(uuid);
        QuestNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new PacketSyncProgress(data));
    }

    public static void syncQuestsToAll(MinecraftServer server) {
        // With no server there is no player list to walk, so nothing is sent.
        if (server == null) return;
        List<Quest> quests = new ArrayList<>(QuestDataManager.getInstance().getAllQuests());
        // Definitions are the same for everyone, so they go out in one broadcast, while progress
        // below is sent one player at a time because each player's data differs.
        QuestNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(), new PacketSyncQuests(quests));
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            String uuid = player.m_20149_();
            QuestPlayerData data = QuestDataManager.getInstance().getPlayerData(uuid);
            QuestNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new PacketSyncProgress(data));
        }
    }

    // ─── Inicio de misión ─────────────────────────────────────────────────────

    public static void startQuest(ServerPlayer player, String questId) {
        String uuid = player.m_20149_();
        QuestDataManager dm = QuestDataManager.getInstance();

        Quest quest = dm.getQuest(questId);
        // An unknown quest id returns without telling the player.
        if (quest == null) return;

        // Only a quest whose status from the data manager is AVAILABLE can start; any other status
        // returns with no message.
        Quest.Status status = dm.getQuestStatus(questId, uuid);
        if (status != Quest.Status.AVAILABLE) return;

        QuestPlayerData data = dm.getPlayerData(uuid);
        // getOrCreate makes a progress entry on a first start; it is created before the penalty
        // check, so a refused start still leaves an entry in memory, though that path does not
        // save.
        QuestPlayerData.QuestProgress prog = data.getOrCreate(questId);

        // After a cancel the quest's own penalty settings decide whether it may be accepted again;
        // while it may not, the player is told the seconds left and nothing changes.
        if (!prog.canAcceptAfterCancel(quest.isCancelPenaltyEnabled(), quest.getCancelPenaltySeconds())) {
            long remaining = prog.getRemainingCancelPenaltySeconds(quest.isCancelPenaltyEnabled(), quest.getCancelPenaltySeconds());
            player.m_213846_(Component.m_237113_(
                    "§c[Penalización activa] §fDebes esperar " + remaining + "s mas para volver a aceptar '" + quest.getTitle() + "'"));
            return;
        }

        // A completed repeatable quest is reset first so its old task counts do not carry into the
        // new run; a non-repeatable one keeps its counts.
        if (prog.isCompleted() && quest.isRepeatable()) {
            prog.reset();
        }

        prog.setInProgress(true);
        // The start is saved before the sync is sent, so the client never shows a start that the
        // stored data lacks.
        dm.savePlayerData(uuid);

        QuestNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new PacketSyncProgress(data));

        player.m_213846_(Component.m_237113_(
                "§a[Misión iniciada] §f" + quest.getTitle()));
    }

    // ─── Completar misión ─────────────────────────────────────────────────────

    public static void completeQuest(ServerPlayer player, String questId) {
        String uuid = player.m_20149_();
        QuestDataManager dm = QuestDataManager.getInstance();
        Quest quest = dm.getQuest(questId);
        if (quest == null) return;

        QuestPlayerData data = dm.getPlayerData(uuid);
        // get rather than getOrCreate, so a quest that was never started has no entry and cannot
        // be completed.
        QuestPlayerData.QuestProgress prog = data.get(questId);
        if (prog == null || !prog.isInProgress()) return;

        List<QuestTask> tasks = quest.getTasks();
        for (int i = 0; i < tasks.size(); i++) {
            QuestTask task = tasks.get(i);
            // Every task except checkpoints must have reached its required count, so unmarked
            // checkpoints never block completion. Example: a task needing 10 at progress 9 stops
            // here with a message, before anything is consumed or given.
            if (task.getType() == Quest.TaskType.CHECKPOINT) continue;
            int current  = prog.getTaskProgress(i);
            int required = task.getRequired();
            if (current < required) {
                player.m_213846_(Component.m_237113_(
                        "§c[QuestMod] Aún no completaste todas las tareas."));
                return;
            }
        }

        // Consumir items si corresponde
        for (int i = 0; i < tasks.size(); i++) {
            QuestTask task = tasks.get(i);
            // Only ITEM and CRAFT tasks flagged consumable take items, each exactly its required
            // count; consumeTaskItems removes what it finds without failing, so a short inventory
            // still completes unless the caller checked holdsTaskItems first.
            if (task.isConsumable() && (task.getType() == Quest.TaskType.ITEM || task.getType() == Quest.TaskType.CRAFT)) {
                consumeTaskItems(player, task.getTarget(), task.getRequired());
            }
        }

        // Rewards are given before the quest is marked complete and saved; a reward that throws is
        // logged inside giveRewards and does not stop completion.
        giveRewards(player, quest);
        prog.complete();
        dm.savePlayerData(uuid);

        QuestNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new PacketSyncProgress(data));

        // The toast carries the quest id, its title and a true flag; completeSubQuest sends the
        // same packet type with a prefixed title.
        QuestNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new PacketQuestToast(questId, quest.getTitle(), true));

        QuestMod.LOGGER.info("[QuestMod] {} completó la misión '{}'",
                player.m_7755_().getString(), quest.getTitle());
    }

    /**
     * Whether the player still holds the items that the finished consumable tasks of a quest in
     * progress take at delivery; if not, the player is told. The book's delivery asks it before
     * completeQuest, which takes only what is there; the complete command goes without it.
     */
    public static boolean holdsTaskItems(ServerPlayer player, String questId) {
        Quest quest = QuestDataManager.getInstance().getQuest(questId);
        QuestPlayerData.QuestProgress prog = QuestDataManager.getInstance().getPlayerData(player.m_20149_()).get(questId);
        // An unknown quest or one not in progress returns true, leaving completeQuest's own checks
        // to refuse it.
        if (quest == null || prog == null || !prog.isInProgress()) return true;
        List<QuestTask> tasks = quest.getTasks();
        for (int i = 0; i < tasks.size(); i++) {
            QuestTask task = tasks.get(i);
            // Only finished tasks are checked, since an unfinished one blocks completion anyway;
            // an unresolvable target counts as Integer.MAX_VALUE and so never blocks. Example: a
            // consumable ITEM task needing 5, counted at 5, with 3 in the inventory, returns
            // false.
            if (task.isConsumable() && (task.getType() == Quest.TaskType.ITEM || task.getType() == Quest.TaskType.CRAFT)
                    && prog.getTaskProgress(i) >= task.getRequired()
                    && countTaskItems(player, task.getTarget()) < task.getRequired()) {
                player.m_213846_(Component.m_237113_(
                        "§c[QuestMod] No tienes en el inventario los ítems a entregar."));
                return false;
            }
        }
        return true;
    }

    // ─── Cancelar misión ──────────────────────────────────────────────────────

    public static void cancelQuest(ServerPlayer player, String questId) {
        String uuid = player.m_20149_();
        QuestDataManager dm = QuestDataManager.getInstance();
        Quest quest = dm.getQuest(questId);
        if (quest == null) return;

        QuestPlayerData data = dm.getPlayerData(uuid);
        QuestPlayerData.QuestProgress prog = data.get(questId);
        // Only a quest in progress can be cancelled; anything else is a silent no-op.
        if (prog == null || !prog.isInProgress()) return;

        // startQuest later asks this same progress object whether the cancel penalty has run out.
        prog.cancel();
        dm.savePlayerData(uuid);

        QuestNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new PacketSyncProgress(data));

        // The penalty is mentioned only when enabled and above zero seconds, and the message
        // states the configured length, not a remaining time.
        if (quest.isCancelPenaltyEnabled() && quest.getCancelPenaltySeconds() > 0) {
            player.m_213846_(Component.m_237113_(
                    "§c[Misión cancelada] §f" + quest.getTitle()
                    + " §7(penalización: " + quest.getCancelPenaltySeconds() + "s para reaceptar)"));
        } else {
            player.m_213846_(Component.m_237113_(
                    "§c[Misión cancelada] §f" + quest.getTitle()));
        }
        QuestMod.LOGGER.info("[QuestMod] {} canceló la misión '{}'",
                player.m_7755_().getString(), quest.getTitle());
    }

    // ─── Checkpoint manual ────────────────────────────────────────────────────

    public static void markCheckpoint(ServerPlayer player, String questId, int taskIndex) {
        String uuid = player.m_20149_();
        QuestDataManager dm = QuestDataManager.getInstance();
        Quest quest = dm.getQuest(questId);
        if (quest == null) return;
        List<QuestTask> tasks = quest.getTasks();
        if (taskIndex < 0 || taskIndex >= tasks.size()) return;
        // Out-of-range indices and tasks of other types are ignored, so this path can mark only
        // checkpoints and never counted tasks.
        if (tasks.get(taskIndex).getType() != Quest.TaskType.CHECKPOINT) return;

        QuestPlayerData data = dm.getPlayerData(uuid);
        QuestPlayerData.QuestProgress prog = data.get(questId);
        if (prog == null || !prog.isInProgress()) return;

        // A checkpoint is set to exactly 1, whatever its required value; marking it again writes 1
        // again and still saves and syncs.
        prog.setTaskProgress(taskIndex, 1);
        dm.savePlayerData(uuid);
        QuestNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new PacketSyncProgress(data));
    }

    // ─── Tracking de tareas ───────────────────────────────────────────────────

    public static void onPlayerKill(ServerPlayer player, String entityId) {
        // Each kill counts once toward KILL tasks whose target equals the entity id string.
        trackTask(player, Quest.TaskType.KILL, entityId, 1);
    }

    public static void onItemPickup(ServerPlayer player, String itemId, int count) {
        // Pickups add their count to ITEM tasks; consumable ITEM tasks later take that many items
        // back on completion.
        trackTask(player, Quest.TaskType.ITEM, itemId, count);
    }

    public static void onItemCraft(ServerPlayer player, String itemId, int count) {
        trackTask(player, Quest.TaskType.CRAFT, itemId, count);
    }

    public static void onStatChange(ServerPlayer player, String statId, int delta) {
        // No sign check happens here, unlike checkStatTasks, which forwards only increases.
        trackTask(player, Quest.TaskType.STAT, statId, delta);
    }

    // Cache: uuid -> (statId -> último valor leído)
    private static final Map<String, Map<String, Integer>> lastStatValues = new HashMap<>();

    /**
     * Lee los valores actuales de las estadísticas usadas por las misiones activas
     * y, si hubo un incremento respecto a la lectura anterior, lo cuenta como progreso.
     */
    public static void checkStatTasks(ServerPlayer player) {
        String uuid = player.m_20149_();
        QuestDataManager dm = QuestDataManager.getInstance();
        QuestPlayerData data = dm.getPlayerData(uuid);

        // Recopilar todos los statIds que necesitamos leer
        Set<String> statIds = new HashSet<>();
        // Gathers stat ids from quests in progress and from their sub-quests that are neither
        // completed nor blocked, the same filter trackTask uses, so only stats that can still
        // count are read.
        for (Quest q : dm.getAllQuests()) {
            QuestPlayerData.QuestProgress prog = data.get(q.getId());
            if (prog == null || !prog.isInProgress()) continue;
            collectStatTargets(q.getTasks(), statIds);
            for (SubQuest sub : q.getSubQuests()) {
                QuestPlayerData.SubQuestProgress sp = prog.getSub(sub.getId());
                if (sp != null && (sp.isCompleted() || sp.isBlocked())) continue;
                collectStatTargets(sub.getTasks(), statIds);
            }
        }

        // With no stat targets the cache is left alone, so values remembered earlier keep their
        // old baseline.
        if (statIds.isEmpty()) return;

        Map<String, Integer> lastValues = lastStatValues.computeIfAbsent(uuid, k -> new HashMap<>());

        for (String statId : statIds) {
            ResourceLocation rl;
            try {
                // A target that cannot form a ResourceLocation is skipped without a log.
                rl = new ResourceLocation(statId);
            } catch (Exception e) {
                continue;
            }
            int currentValue = player.m_8951_().m_13015_(Stats.f_12988_.m_12902_(rl));
            // On the first read of a stat the previous value defaults to the current one, so the
            // delta is 0 and totals from before tracking never count. Example: a first read of 120
            // gives 0; a later read of 125 gives a delta of 5.
            int previousValue = lastValues.getOrDefault(statId, currentValue);
            int delta = currentValue - previousValue;
            // The cache is updated even when the value fell, so a drop lowers the baseline and
            // only later rises count.
            lastValues.put(statId, currentValue);

            if (delta > 0) {
                trackTask(player, Quest.TaskType.STAT, statId, delta);
            }
        }
    }

    private static void collectStatTargets(List<QuestTask> tasks, Set<String> out) {
        for (QuestTask t : tasks) {
            // Null and empty targets are left out so they never reach the ResourceLocation parse.
            if (t.getType() == Quest.TaskType.STAT && t.getTarget() != null && !t.getTarget().isEmpty()) {
                out.add(t.getTarget());
            }
        }
    }

    /** Limpia la caché de stats del jugador. */
    public static void clearStatCache(String uuid) {
        // After removal, the next checkStatTasks read for this player starts again with a delta of
        // 0 for every stat.
        lastStatValues.remove(uuid);
    }

    public static void onAdvancement(ServerPlayer player, String advancementId) {
        // Each advancement counts once toward ADVANCEMENT tasks whose target equals its id.
        trackTask(player, Quest.TaskType.ADVANCEMENT, advancementId, 1);
    }

    // ─── Tracking de tareas tipo LOCATION ──────────────────────────────────────

    /**
     * Verifica si el jugador está dentro del radio de alguna tarea LOCATION
     * activa en sus misiones.
     * El target de una tarea LOCATION tiene formato: "x,y,z,radio"
     * Ejemplo: "100,64,200,10" = área de radio 10 bloques alrededor de x=100,y=64,z=200
     */
    public static void checkLocationTasks(ServerPlayer player) {
        String uuid = player.m_20149_();
        QuestDataManager dm = QuestDataManager.getInstance();
        QuestPlayerData data = dm.getPlayerData(uuid);

        // The position is read once and used for every LOCATION task in this pass.
        double px = player.m_20185_();
        double py = player.m_20186_();
        double pz = player.m_20189_();

        boolean changed = false;

        for (Quest quest : dm.getAllQuests()) {
            QuestPlayerData.QuestProgress prog = data.get(quest.getId());
            if (prog == null || !prog.isInProgress()) continue;

            // Tareas de la misión principal
            List<QuestTask> tasks = quest.getTasks();
            for (int i = 0; i < tasks.size(); i++) {
                QuestTask task = tasks.get(i);
                if (task.getType() != Quest.TaskType.LOCATION) continue;
                int current  = prog.getTaskProgress(i);
                int required = task.getRequired();
                // Finished tasks are skipped, so standing in the zone does not repeat the message
                // on every check.
                if (current >= required) continue;

                if (isPlayerInLocationRadius(px, py, pz, task.getTarget())) {
                    // Entering the zone finishes the task at once by setting progress to its
                    // required count rather than adding 1.
                    prog.setTaskProgress(i, required);
                    changed = true;
                    player.m_213846_(Component.m_237113_(
                            "§e[" + quest.getTitle() + "] §f" + task.getDescription()
                            + ": §b" + required + "/" + required));
                }
            }

            // Tareas de sub-misiones
            for (SubQuest sub : quest.getSubQuests()) {
                QuestPlayerData.SubQuestProgress sp = prog.getSub(sub.getId());
                if (sp != null && (sp.isCompleted() || sp.isBlocked())) continue;
                List<QuestTask> subTasks = sub.getTasks();
                for (int i = 0; i < subTasks.size(); i++) {
                    QuestTask task = subTasks.get(i);
                    if (task.getType() != Quest.TaskType.LOCATION) continue;
                    // A sub-quest entry is created only once a LOCATION task is found, so
                    // sub-quests without one get no entry from this check.
                    if (sp == null) sp = prog.getOrCreateSub(sub.getId());
                    int current  = sp.getTaskProgress(i);
                    int required = task.getRequired();
                    if (current >= required) continue;

                    if (isPlayerInLocationRadius(px, py, pz, task.getTarget())) {
                        sp.setTaskProgress(i, required);
                        // Reaching a location also marks the sub-quest as in progress, as counted
                        // progress does in trackTask.
                        sp.setInProgress(true);
                        changed = true;
                        player.m_213846_(Component.m_237113_(
                                "§d[Secundaria: " + sub.getTitle() + "] §f" + task.getDescription()
                                + ": §b" + required + "/" + required));
                    }
                }
            }
        }

        // Save and sync run once, after all quests are checked, and only if a task changed, so a
        // pass with no change writes and sends nothing.
        if (changed) {
            dm.savePlayerData(uuid);
            QuestNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new PacketSyncProgress(data));
        }
    }

    /** Devuelve true si las coordenadas del jugador están dentro del radio de la zona "x,y,z,radio" */
    private static boolean isPlayerInLocationRadius(double px, double py, double pz, String target) {
        if (target == null || target.isEmpty()) return false;
        String[] parts = target.split(",");
        // Fields past the fourth are ignored.
        if (parts.length < 4) return false;
        try {
            double tx = Double.parseDouble(parts[0].trim());
            double ty = Double.parseDouble(parts[1].trim());
            double tz = Double.parseDouble(parts[2].trim());
            double radius = Double.parseDouble(parts[3].trim());
            double dx = px - tx;
            double dy = py - ty;
            double dz = pz - tz;
            // Squared distances are compared, so no square root is needed and the zone is a
            // sphere; a negative radius squares to the same value as its positive. Example:
            // "100,64,200,10" with the player at 106,64,208 gives 36+0+64=100 <= 100, inside.
            return (dx*dx + dy*dy + dz*dz) <= (radius*radius);
        } catch (NumberFormatException e) {
            // Any non-numeric field makes the target never match.
            return false;
        }
    }

    /**
     * Adds amount to every main task of a quest in progress, and every task of its open
     * sub-quests, whose type and target match; one event can advance several tasks across quests.
     * Each changed task sends a message, then one save and sync follow.
     */
    private static void trackTask(ServerPlayer player, Quest.TaskType type,
                                   String target, int amount) {
        String uuid = player.m_20149_();
        QuestDataManager dm = QuestDataManager.getInstance();
        QuestPlayerData data = dm.getPlayerData(uuid);
        boolean changed = false;

        for (Quest quest : dm.getAllQuests()) {
            QuestPlayerData.QuestProgress prog = data.get(quest.getId());
            if (prog == null || !prog.isInProgress()) continue;

            // Tareas de la misión principal (solo si está en curso)
            List<QuestTask> tasks = quest.getTasks();
            for (int i = 0; i < tasks.size(); i++) {
                QuestTask task = tasks.get(i);
                // The target must equal the event's id exactly as a string.
                if (task.getType() != type || !task.getTarget().equals(target)) continue;
                int current  = prog.getTaskProgress(i);
                int required = task.getRequired();
                // Only tasks still short of their required count are advanced; the shown value is
                // capped with Math.min, so with 3 required, progress 1 and a pickup of 5 the
                // message reads 3/3.
                if (current >= required) continue;
                prog.addTaskProgress(i, amount);
                changed = true;
                int newVal = Math.min(prog.getTaskProgress(i), required);
                player.m_213846_(Component.m_237113_(
                        "§e[" + quest.getTitle() + "] §f" + task.getDescription()
                        + ": §b" + newVal + "/" + required));
            }

            // Tareas de sub-misiones (solo las que están activas/pendientes)
            for (SubQuest sub : quest.getSubQuests()) {
                QuestPlayerData.SubQuestProgress sp = prog.getSub(sub.getId());
                // Completed or blocked sub-quests are skipped; a missing entry means the sub-quest
                // is still open.
                if (sp != null && (sp.isCompleted() || sp.isBlocked())) continue;
                List<QuestTask> subTasks = sub.getTasks();
                for (int i = 0; i < subTasks.size(); i++) {
                    QuestTask task = subTasks.get(i);
                    if (task.getType() != type || !task.getTarget().equals(target)) continue;
                    // The sub-quest entry is created only once a matching task is found.
                    if (sp == null) sp = prog.getOrCreateSub(sub.getId());
                    int current  = sp.getTaskProgress(i);
                    int required = task.getRequired();
                    if (current >= required) continue;
                    sp.addTaskProgress(i, amount);
                    // Any counted progress marks the sub-quest as in progress.
                    sp.setInProgress(true);
                    changed = true;
                    int newVal = Math.min(sp.getTaskProgress(i), required);
                    player.m_213846_(Component.m_237113_(
                            "§d[Secundaria: " + sub.getTitle() + "] §f" + task.getDescription()
                            + ": §b" + newVal + "/" + required));
                }
            }
        }

        if (changed) {
            dm.savePlayerData(uuid);
            QuestNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new PacketSyncProgress(data));
        }
    }

    // ─── Recompensas ──────────────────────────────────────────────────────────

    private static void giveRewards(ServerPlayer player, Quest quest) {
        // Each reward is tried on its own, so one that fails is logged and the rest are still
        // given.
        for (QuestReward reward : quest.getRewards()) {
            try {
                switch (reward.getType()) {
                    case ITEM -> giveItem(player, reward.getValue());
                    // The XP value is "POINTS:n" or "LEVELS:n", as the reward editor writes it, or
                    // a plain number of points. A bad number is caught and logged.
                    case XP   -> giveXp(player, reward.getValue());
                    case COMMAND -> {
                        // Every "@p" in the text, not only a selector, becomes the player's name;
                        // the command source is obtained from the server object rather than from
                        // the player.
                        String cmd = reward.getValue().replace("@p", player.m_7755_().getString());
                        player.m_20194_().m_129892_().m_230957_(
                                player.m_20194_().m_129893_(), cmd);
                    }
                    case EFFECT -> giveEffect(player, reward.getValue());
                }
            } catch (Exception e) {
                QuestMod.LOGGER.error("[QuestMod] Error dando recompensa '{}': {}",
                        reward.getValue(), e.getMessage());
            }
        }
    }

    private static void giveItem(ServerPlayer player, String value) {
        // The format is "namespace:path[:count]", and count defaults to 1. Example:
        // "minecraft:diamond:3" gives three. A value without a colon is used whole as the id. An
        // unknown item gives nothing, without a log. What does not fit in the inventory is dropped
        // at the player's feet.
        String[] parts = value.split(":");
        String itemId   = parts.length >= 2 ? parts[0] + ":" + parts[1] : value;
        // A non-numeric count throws NumberFormatException, which the caller's catch logs; fields
        // past the third are ignored.
        int    count    = parts.length >= 3 ? Integer.parseInt(parts[2]) : 1;
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
        if (item != null) {
            ItemStack stack = new ItemStack(item, count);
            if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
        }
    }

    private static void giveXp(ServerPlayer player, String value) {
        String[] parts = value.split(":");
        // The amount is the last colon field and the mode the first, so "LEVELS:3" adds three
        // levels while "POINTS:3", "3" or any other prefix adds three points.
        int amount = Integer.parseInt(parts[parts.length - 1]);
        if (parts[0].equals("LEVELS")) player.m_6749_(amount);
        else player.m_6756_(amount);
    }

    private static void giveEffect(ServerPlayer player, String value) {
        String[] parts = value.split(":");
        // The format is "namespace:path:duration:amplifier"; fewer fields, or an unknown effect,
        // give nothing and log nothing. Example: "minecraft:speed:200:1" applies minecraft:speed
        // for 200 ticks at amplifier 1.
        if (parts.length < 4) return;
        String effectId  = parts[0] + ":" + parts[1];
        int    duration  = Integer.parseInt(parts[2]);
        int    amplifier = Integer.parseInt(parts[3]);
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(effectId));
        if (effect != null) {
            player.m_7292_(new MobEffectInstance(effect, duration, amplifier));
        }
    }

    // ─── Sub-misiones ─────────────────────────────────────────────────────────

    /** Completa una sub-misión: verifica tareas, da recompensas y la marca como completada */
    public static void completeSubQuest(ServerPlayer player, String questId, String subQuestId) {
        String uuid = player.m_20149_();
        QuestDataManager dm = QuestDataManager.getInstance();
        Quest quest = dm.getQuest(questId);
        if (quest == null) return;

        QuestPlayerData data = dm.getPlayerData(uuid);
        QuestPlayerData.QuestProgress prog = data.get(questId);
        // Unlike completeQuest, a main quest that is not in progress gets an explicit message
        // here.
        if (prog == null || !prog.isInProgress()) {
            player.m_213846_(Component.m_237113_("§c[QuestMod] La misión principal no está activa."));
            return;
        }

        // Buscar la sub-misión
        SubQuest sub = null;
        for (SubQuest sq : quest.getSubQuests()) {
            if (sq.getId().equals(subQuestId)) { sub = sq; break; }
        }
        // An unknown sub-quest id returns silently.
        if (sub == null) return;

        // getOrCreateSub, so a sub-quest with no progress yet is still checked; it then passes the
        // task check only if each non-checkpoint task requires 0.
        QuestPlayerData.SubQuestProgress sp = prog.getOrCreateSub(subQuestId);
        // Blocked is checked before completed, so a sub-quest that is both gets the blocked
        // message.
        if (sp.isBlocked()) {
            player.m_213846_(Component.m_237113_(
                    "§c[QuestMod] Esta misión secundaria fue bloqueada al completar la principal."));
            return;
        }
        if (sp.isCompleted()) {
            player.m_213846_(Component.m_237113_("§c[QuestMod] Ya completaste esta misión secundaria."));
            return;
        }

        // Verificar tareas
        List<QuestTask> subTasks = sub.getTasks();
        for (int i = 0; i < subTasks.size(); i++) {
            QuestTask task = subTasks.get(i);
            // Same rule as completeQuest, checkpoints skipped, but no items are consumed for
            // sub-quest tasks.
            if (task.getType() == Quest.TaskType.CHECKPOINT) continue;
            int current  = sp.getTaskProgress(i);
            int required = task.getRequired();
            if (current < required) {
                player.m_213846_(Component.m_237113_(
                        "§c[QuestMod] Aún no completaste todas las tareas de la misión secundaria."));
                return;
            }
        }

        // Dar recompensas
        giveRewardList(player, sub.getRewards());

        // Marcar completada
        sp.complete();
        // The save comes only after rewards and the completed mark, so a refused attempt above
        // saves nothing.
        dm.savePlayerData(uuid);

        QuestNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new PacketSyncProgress(data));

        // Toast para la sub-misión (usamos el questId como referencia pero con prefijo)
        QuestNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new PacketQuestToast(questId, "§6[Secundaria] §f" + sub.getTitle(), true));

        player.m_213846_(Component.m_237113_(
                "§a[Misión secundaria completada] §f" + sub.getTitle()));
        QuestMod.LOGGER.info("[QuestMod] {} completó la sub-misión '{}' de '{}'",
                player.m_7755_().getString(), sub.getTitle(), quest.getTitle());
    }

    /** Da una lista directa de recompensas (usado por sub-misiones) */
    public static void giveRewardList(ServerPlayer player, List<QuestReward> rewardList) {
        // Same per-reward handling as giveRewards with its own log text; completeQuest goes
        // through giveRewards and completeSubQuest through this method.
        for (QuestReward reward : rewardList) {
            try {
                switch (reward.getType()) {
                    case ITEM    -> giveItem(player, reward.getValue());
                    case XP      -> giveXp(player, reward.getValue());
                    case COMMAND -> {
                        String cmd = reward.getValue().replace("@p", player.m_7755_().getString());
                        player.m_20194_().m_129892_().m_230957_(
                                player.m_20194_().m_129893_(), cmd);
                    }
                    case EFFECT  -> giveEffect(player, reward.getValue());
                }
            } catch (Exception e) {
                QuestMod.LOGGER.error("[QuestMod] Error dando recompensa secundaria '{}': {}",
                        reward.getValue(), e.getMessage());
            }
        }
    }

    // ─── Consumir items ───────────────────────────────────────────────────────

    /** How many items of a task's target the player holds; an id that names no item needs none. */
    private static int countTaskItems(ServerPlayer player, String target) {
        String[] parts = target == null ? new String[0] : target.split(":");
        Item item = parts.length < 2 ? null : ForgeRegistries.ITEMS.getValue(new ResourceLocation(parts[0] + ":" + parts[1]));
        // A null target, one without a colon or one naming no item gives Integer.MAX_VALUE,
        // matching consumeTaskItems, which removes nothing in those same cases.
        return item == null ? Integer.MAX_VALUE : player.m_150109_().m_18947_(item);
    }

    private static void consumeTaskItems(ServerPlayer player, String target, int required) {
        if (target == null || target.isEmpty()) return;
        String[] parts = target.split(":");
        if (parts.length < 2) return;
        String itemId = parts[0] + ":" + parts[1];
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
        if (item == null) return;

        int toRemove = required;
        Inventory inv = player.m_150109_();
        // Walks slots in index order, shrinking stacks until the required count is gone; a short
        // inventory gives up all it has and stops without error. Example: needing 10 with stacks
        // of 4 and 8 takes 4, then 6, leaving 2.
        for (int slot = 0; slot < inv.m_6643_() && toRemove > 0; slot++) {
            ItemStack stack = inv.m_8020_(slot);
            // Empty stacks and stacks of other items are passed over.
            if (!stack.m_41619_() && stack.m_150930_(item)) {
                int take = Math.min(stack.m_41613_(), toRemove);
                stack.m_41774_(take);
                toRemove -= take;
            }
        }
    }
}
