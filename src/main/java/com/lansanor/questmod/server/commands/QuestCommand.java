/*
 * Registers the /questmod command tree with four subcommands. reload re-reads quest definitions
 * and pushes them to all players, and sync resends quest data to one named player. complete
 * force-finishes a quest for a player, and reset clears one quest's progress. The m_6761_(2) check
 * sits on the root node, so every subcommand inherits it, and each executor returns Brigadier's
 * result count: 1 on success, 0 when the named player is not found.
 */
package com.lansanor.questmod.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.lansanor.questmod.common.data.Quest;
import com.lansanor.questmod.common.data.QuestDataManager;
import com.lansanor.questmod.common.data.QuestPlayerData;
import com.lansanor.questmod.server.QuestServerLogic;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class QuestCommand {

    /**
     * Argument values are read back inside each executor by their node names ("player",
     * "questId"), so renaming a node requires renaming the matching getString call.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("questmod")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("reload")
                        .executes(ctx -> {
                            // Quests are reloaded before syncQuestsToAll so the sync sends the new
                            // definitions rather than the old ones.
                            QuestDataManager.getInstance().loadQuests(ctx.getSource().m_81377_());
                            QuestServerLogic.syncQuestsToAll(ctx.getSource().m_81377_());
                            // The §a prefix is the Minecraft chat formatting code for green text,
                            // and the message is passed as a supplier.
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§a[QuestMod] Misiones recargadas."), true);
                            return 1;
                        }))
                .then(Commands.m_82127_("sync")
                        .then(Commands.m_82129_("player", StringArgumentType.word())
                                .executes(ctx -> {
                                    String name = StringArgumentType.getString(ctx, "player");
                                    var target = ctx.getSource().m_81377_()
                                            .m_6846_().m_11255_(name);
                                    // A null lookup result means no player matched the name; the
                                    // error goes back to the sender and 0 signals failure.
                                    if (target == null) {
                                        ctx.getSource().m_81352_(Component.m_237113_("Jugador no encontrado: " + name));
                                        return 0;
                                    }
                                    QuestServerLogic.syncQuestsToPlayer(target);
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§a[QuestMod] Sincronizado a " + name), true);
                                    return 1;
                                })))
                .then(Commands.m_82127_("complete")
                        .then(Commands.m_82129_("questId", StringArgumentType.word())
                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                        .executes(ctx -> {
                                            String questId = StringArgumentType.getString(ctx, "questId");
                                            String name = StringArgumentType.getString(ctx, "player");
                                            var target = ctx.getSource().m_81377_()
                                                    .m_6846_().m_11255_(name);
                                            if (target == null) {
                                                ctx.getSource().m_81352_(Component.m_237113_("Jugador no encontrado."));
                                                return 0;
                                            }
                                            // startQuest runs first, then every task's progress is
                                            // set to its required amount, then completeQuest runs
                                            // on a fully filled quest; for example, tasks
                                            // requiring 10 and 3 are left at 10 and 3.
                                            QuestServerLogic.startQuest(target, questId);
                                            // Llenar todo el progreso
                                            Quest quest =
                                                    QuestDataManager.getInstance().getQuest(questId);
                                            // For an unknown questId, getQuest returns null and no
                                            // progress is filled, yet startQuest and completeQuest
                                            // are still called and success is still reported.
                                            if (quest != null) {
                                                var data = QuestDataManager.getInstance().getPlayerData(target.m_20149_());
                                                QuestPlayerData.QuestProgress prog =
                                                        data.getOrCreate(questId);
                                                for (int i = 0; i < quest.getTasks().size(); i++) {
                                                    prog.setTaskProgress(i, quest.getTasks().get(i).getRequired());
                                                }
                                            }
                                            QuestServerLogic.completeQuest(target, questId);
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("§a[QuestMod] Misión completada para " + name), true);
                                            return 1;
                                        }))))
                .then(Commands.m_82127_("reset")
                        .then(Commands.m_82129_("questId", StringArgumentType.word())
                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                        .executes(ctx -> {
                                            String questId = StringArgumentType.getString(ctx, "questId");
                                            String name = StringArgumentType.getString(ctx, "player");
                                            var target = ctx.getSource().m_81377_()
                                                    .m_6846_().m_11255_(name);
                                            if (target == null) {
                                                ctx.getSource().m_81352_(Component.m_237113_("Jugador no encontrado."));
                                                return 0;
                                            }
                                            var data = QuestDataManager.getInstance().getPlayerData(target.m_20149_());
                                            // Unlike getOrCreate, get may return null when the
                                            // player has no entry for this quest; nothing is reset
                                            // then, but the data is still saved and synced and
                                            // success is reported.
                                            var prog = data.get(questId);
                                            if (prog != null) prog.reset();
                                            // The reset was made directly on the data object
                                            // rather than through QuestServerLogic, so it is saved
                                            // and synced here explicitly to persist the cleared
                                            // state and push it to the player.
                                            QuestDataManager.getInstance().savePlayerData(target.m_20149_());
                                            QuestServerLogic.syncQuestsToPlayer(target);
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("§a[QuestMod] Progreso reseteado para " + name), true);
                                            return 1;
                                        })))));
    }
}
