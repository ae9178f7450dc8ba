// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the launcher. It does the game's part
// and no more: loads the mod as Forge does, runs one integrated server on <game dir>/saves/<world> with
// one player, and turns each line a person types on standard input into what the game would do.
// The game dir is the working directory.
package launcher;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.ResourceLocationException;
import net.minecraft.advancements.Advancement;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public class GameLauncher {

    private static final String USAGE = "Usage: GameLauncher <world> <player> <survival|creative> <permission level>";

    private final Path gameDir;
    private final EventBus modBus = new EventBus();
    private final Level serverLevel = new Level();
    private final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    private final Set<ResourceLocation> earned = new HashSet<>();
    private Minecraft minecraft;
    private MinecraftServer server;
    private ServerPlayer player;
    private LocalPlayer localPlayer;
    private GuiGraphics lastFrame = new GuiGraphics();
    private int mouseX, mouseY;

    private GameLauncher(Path gameDir) { this.gameDir = gameDir; }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        if (args.length < 4 || !args[2].matches("survival|creative") || !args[3].matches("[0-4]")) {
            System.out.println(USAGE);
            System.exit(2);
        }
        GameLauncher game = new GameLauncher(Path.of("").toAbsolutePath());
        game.loadMod();
        game.startServer(args[0]);
        game.join(args[1], args[2].equals("creative"), Integer.parseInt(args[3]));
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (echo) System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                game.handle(line);
            } catch (NumberFormatException | IndexOutOfBoundsException | ResourceLocationException e) {
                System.out.println("[Game] Bad input: " + line + " (see the README for the lines the game takes)");
            } catch (RuntimeException e) {
                System.out.println("[Game] Exception while handling '" + line + "':");
                e.printStackTrace(System.out);
            }
            game.afterInput();
        }
        game.quit();
    }

    // ── Loading, as Forge does it ────────────────────────────────────────────

    private void loadMod() throws Exception {
        FMLPaths.loadAbsolutePaths(gameDir);
        // The vanilla registries fill as their classes load, before any mod code runs.
        Objects.requireNonNull(Items.f_41852_);
        Objects.requireNonNull(MobEffects.MOVEMENT_SPEED);
        minecraft = new Minecraft(gameDir);

        URL toml = GameLauncher.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the classpath");
        // Only the first modId in mods.toml is read, by pattern, where Forge parses the TOML and
        // loads every mod entry it declares.
        Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8));
        if (!id.find()) throw new IllegalStateException("mods.toml names no modId");
        String modId = id.group(1);

        List<Class<?>> classes = scanClasses(toml.toURI());
        new FMLJavaModLoadingContext(modBus);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) type.getDeclaredConstructor().newInstance();
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !subscriber.modid().equals(modId)) continue;
            if (!Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }

        // Forge posts a RegisterEvent for every registry; only these three are posted here.
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        modBus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        modBus.post(new RegisterEvent(ForgeRegistries.MOB_EFFECTS));
        postSetup(new FMLCommonSetupEvent());
        postSetup(new FMLClientSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent(minecraft.f_91066_));
        modBus.post(new RegisterGuiOverlaysEvent());
        System.out.println("[Game] Loaded mod " + modId);
    }

    private void postSetup(ParallelDispatchEvent event) {
        modBus.post(event);
        event.runEnqueuedWork();
    }

    /** Every class beside mods.toml, in the folder or jar that holds it. */
    private static List<Class<?>> scanClasses(URI toml) throws Exception {
        Path root;
        if (toml.getScheme().equals("jar")) {
            root = FileSystems.newFileSystem(toml, Map.of()).getPath("/");
        } else {
            root = Path.of(toml).getParent().getParent();
        }
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                if (name.equals("module-info")) continue;
                classes.add(Class.forName(name, false, GameLauncher.class.getClassLoader()));
            }
        }
        return classes;
    }

    private void startServer(String world) throws Exception {
        Path worldDir = gameDir.resolve("saves").resolve(world);
        Files.createDirectories(worldDir);
        server = new MinecraftServer(worldDir);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        // Forge also posts ServerAboutToStartEvent before this and ServerStartedEvent after;
        // neither is posted here.
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        System.out.println("[Game] Server started on " + gameDir.relativize(worldDir));
    }

    private void join(String name, boolean creative, int permissionLevel) {
        player = new ServerPlayer(server, name, creative, permissionLevel);
        player.m_6034_(0, 64, 0);
        server.m_6846_().m_11314_().add(player);
        ClientLevel clientLevel = new ClientLevel();
        localPlayer = new LocalPlayer(clientLevel, creative);
        localPlayer.m_6034_(0, 64, 0);
        minecraft.joinWorld(localPlayer, clientLevel);
        SimpleChannel.connect(player);
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        System.out.println("[Game] " + name + " (" + player.m_20149_() + ") joined in " + (creative ? "creative" : "survival")
                + ", permission level " + permissionLevel);
        afterInput();
    }

    private void quit() {
        // No ServerStoppingEvent or ServerStoppedEvent is posted, though the message below says
        // the server stopped, unlike Forge, which posts both on shutdown.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11314_().remove(player);
        minecraft.f_91066_.m_92169_();
        System.out.println("[Game] " + player.m_7755_().getString() + " left the game; server stopped");
    }

    /** What the game does between two inputs: the main thread's queued work, then one frame, layer by layer. */
    private void afterInput() {
        runQueuedWork();
        GuiGraphics frame = new GuiGraphics();
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values())
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(frame, overlay.type()));
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_88315_(frame, mouseX, mouseY, 0.0F);
        lastFrame = frame;
    }

    private static void runQueuedWork() {
        for (Runnable work; (work = NetworkEvent.MAIN_THREAD_WORK.poll()) != null; ) work.run();
    }

    // ── The person's lines ───────────────────────────────────────────────────

    private void handle(String line) {
        if (line.startsWith("/")) {
            command(line.substring(1));
            return;
        }
        String[] a = line.split(" ");
        Screen screen = minecraft.f_91080_;
        switch (a[0]) {
            case "kill" -> kill(a[1]);
            case "pickup" -> pickup(a[1], Integer.parseInt(a[2]));
            case "craft" -> craft(a[1], Integer.parseInt(a[2]));
            case "advancement" -> advancement(a[1]);
            case "goto" -> {
                double x = Double.parseDouble(a[1]), y = Double.parseDouble(a[2]), z = Double.parseDouble(a[3]);
                player.m_6034_(x, y, z);
                localPlayer.m_6034_(x, y, z);
                System.out.println("[Game] " + name() + " is at " + x + ", " + y + ", " + z);
            }
            case "stat" -> {
                Stat<ResourceLocation> stat = Stats.f_12988_.m_12902_(new ResourceLocation(a[1]));
                player.m_8951_().m_13023_(player, stat, Integer.parseInt(a[2]));
                System.out.println("[Game] Stat " + a[1] + " = " + player.m_8951_().m_13015_(stat));
            }
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "inventory" -> inventory();
            case "key" -> key(Integer.parseInt(a[1]), line.contains(" ctrl"), line.contains(" shift"));
            case "type" -> {
                if (screen == null) noScreen();
                else for (char c : line.substring(5).toCharArray()) screen.m_5534_(c, 0);
            }
            case "click" -> click(Integer.parseInt(a[1]), Integer.parseInt(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 0);
            case "press" -> press(line.substring(6));
            case "drag" -> {
                int x1 = Integer.parseInt(a[1]), y1 = Integer.parseInt(a[2]), x2 = Integer.parseInt(a[3]), y2 = Integer.parseInt(a[4]);
                if (screen == null) { noScreen(); return; }
                screen.m_6375_(x1, y1, 0);
                screen.m_7979_(x2, y2, 0, x2 - x1, y2 - y1);
                screen.m_6348_(x2, y2, 0);
                mouseX = x2;
                mouseY = y2;
            }
            case "scroll" -> {
                mouseX = Integer.parseInt(a[1]);
                mouseY = Integer.parseInt(a[2]);
                double delta = Double.parseDouble(a[3]);
                if (screen != null) screen.m_6050_(mouseX, mouseY, delta);
                else MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta, windowX(), windowY()));
            }
            case "screen" -> printScreen();
            default -> System.out.println("[Game] Unknown input: " + line);
        }
    }

    private String name() { return player.m_7755_().getString(); }

    private void command(String command) {
        if (clientCommands.hasCommand(command)) {
            CommandSourceStack source = new CommandSourceStack(null, localPlayer, 0, "[Chat]");
            try {
                clientCommands.execute(command, source);
            } catch (CommandSyntaxException e) {
                source.m_81352_(Component.m_237113_(e.getMessage()));
            }
        } else {
            server.m_129892_().m_230957_(player.m_20203_(), command);
        }
    }

    private void kill(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        EntityType<?> type = key != null ? ForgeRegistries.ENTITY_TYPES.getValue(key) : null;
        Entity entity = type != null ? type.m_20615_(serverLevel) : null;
        if (!(entity instanceof LivingEntity victim)) {
            System.out.println("[Game] No mob " + id);
            return;
        }
        victim.m_6034_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_());
        System.out.println("[Game] " + name() + " killed " + key);
        // The mob is made and its death event posted at once, with no fight, health loss or drops,
        // unlike the game, where the event comes from the mob dying.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(player)));
    }

    private ItemStack stack(String id, int count) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        Item item = key != null ? ForgeRegistries.ITEMS.getValue(key) : null;
        if (item == null) System.out.println("[Game] No item " + id);
        return item == null ? null : new ItemStack(item, count);
    }

    private void pickup(String id, int count) {
        ItemStack stack = stack(id, count);
        if (stack == null) return;
        ItemEntity entity = new ItemEntity(serverLevel, player.m_20185_(), player.m_20186_(), player.m_20189_(), stack);
        System.out.println("[Game] " + name() + " picks up " + stack);
        if (MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, entity))) {
            System.out.println("[Game] The pickup was cancelled");
            return;
        }
        // No PlayerEvent.ItemPickupEvent follows, unlike Forge, which posts one once the item has
        // entered the inventory.
        player.m_150109_().m_36054_(stack);
    }

    private void craft(String id, int count) {
        ItemStack stack = stack(id, count);
        if (stack == null) return;
        System.out.println("[Game] " + name() + " crafted " + stack);
        // No ingredients are taken from the inventory, unlike crafting in the game.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, stack));
        player.m_150109_().m_36054_(stack);
    }

    private void advancement(String id) {
        Advancement advancement = new Advancement(new ResourceLocation(id));
        if (!earned.add(advancement.m_138327_())) {
            System.out.println("[Game] " + name() + " already has " + id);
            return;
        }
        minecraft.m_91403_().m_105145_().m_104396_().add(advancement);
        System.out.println("[Game] " + name() + " has made the advancement " + advancement.m_138327_());
        MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, advancement));
    }

    /** A game tick: the player's tick events around its tick count, the open screen's tick, the queued work. */
    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Only player tick events are posted, unlike Forge, which also posts server and client
            // tick events every tick.
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.f_19797_++;
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            if (minecraft.f_91080_ != null) minecraft.f_91080_.m_86600_();
            runQueuedWork();
        }
        System.out.println("[Game] Tick " + player.f_19797_);
    }

    private void inventory() {
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (!stack.m_41619_()) System.out.println("[Inventory] slot " + slot + ": " + stack);
        }
        System.out.println("[Inventory] xp: level " + player.f_36078_ + ", " + player.f_36079_ + " points in all");
        for (MobEffectInstance effect : player.m_21220_()) System.out.println("[Inventory] effect " + effect);
    }

    // ── Keyboard and mouse ───────────────────────────────────────────────────

    private void key(int keyCode, boolean control, boolean shift) {
        Screen.setModifiers(shift, control);
        int modifiers = (shift ? 1 : 0) | (control ? 2 : 0);
        try {
            if (minecraft.f_91080_ != null) {
                minecraft.f_91080_.m_7933_(keyCode, 0, modifiers);
                return;
            }
            KeyModifier held = control ? KeyModifier.CONTROL : shift ? KeyModifier.SHIFT : KeyModifier.NONE;
            for (KeyMapping mapping : minecraft.f_91066_.f_92059_) mapping.press(keyCode, held);
            // Only a press is sent, with action 1, and no release follows, unlike a real key,
            // which the game sees go down and then up.
            MinecraftForge.EVENT_BUS.post(new InputEvent.Key(keyCode, 0, 1, modifiers));
        } finally {
            Screen.setModifiers(false, false);
        }
    }

    private double windowX() { return mouseX * minecraft.m_91268_().m_85449_(); }
    private double windowY() { return mouseY * minecraft.m_91268_().m_85449_(); }

    private void click(int x, int y, int button) {
        mouseX = x;
        mouseY = y;
        minecraft.f_91067_.moveTo(windowX(), windowY());
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            // Only the Pre event is posted and no release follows, unlike Forge, which posts
            // InputEvent.MouseButton.Pre and Post for each press and each release.
            MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, 1, 0));
            return;
        }
        screen.m_6375_(x, y, button);
        screen.m_6348_(x, y, button);
    }

    /** The label a person reads on a widget: its message, or for a text field its text or else its hint. */
    private static String label(GuiEventListener listener) {
        if (listener instanceof EditBox box) return box.m_94155_().isEmpty() ? String.valueOf(box.getSuggestion()) : box.m_94155_();
        if (listener instanceof AbstractWidget widget) return ChatFormatting.m_126649_(widget.m_6035_().getString());
        return "";
    }

    private void press(String label) {
        Screen screen = minecraft.f_91080_;
        if (screen == null) { noScreen(); return; }
        for (GuiEventListener listener : screen.m_6702_()) {
            if (listener instanceof AbstractWidget widget && label(widget).equals(label)) {
                click(widget.m_252754_() + widget.m_5711_() / 2, widget.m_252907_() + widget.m_93694_() / 2, 0);
                return;
            }
        }
        System.out.println("[Game] No widget labelled '" + label + "' on " + screen.getClass().getSimpleName());
    }

    private void printScreen() {
        Screen screen = minecraft.f_91080_;
        System.out.println(screen == null ? "[Screen] none (HUD)" : "[Screen] " + screen.getClass().getSimpleName());
        if (screen != null) {
            for (GuiEventListener listener : screen.m_6702_()) {
                if (!(listener instanceof AbstractWidget w)) continue;
                String kind = w instanceof EditBox ? "field" : "button";
                System.out.println("[Screen]   " + kind + " \"" + label(w) + "\" at " + w.m_252754_() + "," + w.m_252907_()
                        + " size " + w.m_5711_() + "x" + w.m_93694_() + (w.f_93623_ ? "" : " inactive")
                        + (w.m_93696_() ? " focused" : ""));
            }
        }
        for (GuiGraphics.DrawnString s : lastFrame.strings())
            System.out.println("[Screen]   text \"" + ChatFormatting.m_126649_(s.text()) + "\" at " + s.x() + "," + s.y());
    }

    private static void noScreen() { System.out.println("[Game] No screen is open"); }
}
