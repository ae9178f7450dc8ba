// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the server's command dispatcher, with the vanilla /give that reward commands use.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers only /give, unlike the game's full command set; the target is one player name, not a
 * selector, and a non-integer count throws NumberFormatException, which m_230957_ reports as an
 * unexpected error rather than a syntax error.
 */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(m_82127_("give").requires(source -> source.m_6761_(2))
                .then(m_82129_("targets", StringArgumentType.word())
                        .then(m_82129_("item", StringArgumentType.greedyString()).executes(ctx -> {
                            String target = StringArgumentType.getString(ctx, "targets");
                            String[] item = StringArgumentType.getString(ctx, "item").split(" ");
                            ServerPlayer player = ctx.getSource().m_81377_().m_6846_().m_11255_(target);
                            ResourceLocation id = ResourceLocation.m_135820_(item[0]);
                            Item type = id != null ? ForgeRegistries.ITEMS.getValue(id) : null;
                            if (player == null || type == null) {
                                ctx.getSource().m_81352_(Component.m_237113_(player == null ? "No player was found" : "Unknown item '" + item[0] + "'"));
                                return 0;
                            }
                            int count = item.length > 1 ? Integer.parseInt(item[1]) : 1;
                            player.m_150109_().m_36054_(new ItemStack(type, count));
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Gave " + count + " [" + id + "] to " + target), true);
                            return 1;
                        }))));
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher */
    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }

    /** performPrefixedCommand: a leading "/" is dropped; errors go back to the source. */
    public int m_230957_(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
        }
        return 0;
    }
}
