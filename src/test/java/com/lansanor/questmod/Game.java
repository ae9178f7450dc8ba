package com.lansanor.questmod;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Starts the game's launcher (stubs/) in a process of its own on a game dir, as world "w" with the
 * player Steve, and plays a person's lines into it.
 */
final class Game implements AutoCloseable {

    static final String QUESTS = "saves/w/data/questmod/quests.json";
    static final String PLAYER_FILE = "saves/w/data/questmod/player_5627dd98-e6be-3c21-b8a8-e92344183641.json";

    private final Process process;
    private final Writer in;
    private final StringBuffer out = new StringBuffer();

    private Game(Process process) {
        this.process = process;
        this.in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (InputStream stream = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) > 0; ) out.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    static Game start(Path dir, String mode, int permissionLevel) throws IOException {
        ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "launcher.GameLauncher", "w", "Steve", mode,
                String.valueOf(permissionLevel));
        builder.directory(dir.toFile()).redirectErrorStream(true);
        return new Game(builder.start());
    }

    /** Plays the lines from the start to the end of a session, and returns all it printed. */
    static String play(Path dir, String mode, int permissionLevel, String... lines) throws Exception {
        try (Game game = start(dir, mode, permissionLevel)) {
            game.send(lines);
            return game.quit();
        }
    }

    Game send(String... lines) throws IOException {
        for (String line : lines) in.write(line + "\n");
        in.flush();
        return this;
    }

    /** Waits until the game has printed the text, and returns all it printed. */
    String waitFor(String text) throws InterruptedException {
        for (int i = 0; i < 1500 && out.indexOf(text) < 0; i++) Thread.sleep(20);
        if (out.indexOf(text) < 0) fail("The game never printed '" + text + "':\n" + out);
        return out.toString();
    }

    String quit() throws Exception {
        send("quit");
        in.close();
        if (!process.waitFor(60, TimeUnit.SECONDS)) fail("The game did not stop:\n" + out);
        Thread.sleep(50);
        String all = out.toString();
        if (all.contains("[Game] Exception") || all.contains("Exception in thread")) fail("The game failed:\n" + all);
        return all;
    }

    @Override
    public void close() { process.destroyForcibly(); }

    /** Quests written as JSON with ' for ", into the world's quests.json. */
    static void quests(Path dir, String... quests) throws IOException {
        Path file = dir.resolve(QUESTS);
        Files.createDirectories(file.getParent());
        Files.writeString(file, ("[" + String.join(",", quests) + "]").replace('\'', '"'));
    }

    static String read(Path dir, String file) throws IOException {
        return Files.readString(dir.resolve(file));
    }

    /** What the last `screen` line printed. */
    static String lastScreen(String out) {
        return out.substring(out.lastIndexOf("> screen"));
    }

    // ── Quests the tests play ────────────────────────────────────────────────

    /** KILL, consumable ITEM and CHECKPOINT tasks; ITEM, XP, COMMAND and EFFECT rewards; two sub-quests. */
    static final String HUNTER = "{'id':'q1','title':'Cazador','category':'Principal','description':'Caza y trae',"
            + "'tasks':[{'type':'KILL','description':'Mata zombies','target':'minecraft:zombie','required':2},"
            + "{'type':'ITEM','description':'Trae diamantes','target':'minecraft:diamond','required':3,'consumable':true},"
            + "{'type':'CHECKPOINT','description':'Habla con el herrero'}],"
            + "'rewards':[{'type':'ITEM','value':'minecraft:emerald:2'},{'type':'XP','value':'50'},"
            + "{'type':'COMMAND','value':'give @p minecraft:bread 3'},{'type':'EFFECT','value':'minecraft:speed:200:1'}],"
            + "'subQuests':[{'id':'s1','title':'Palos','tasks':[{'type':'CRAFT','description':'Craftea palos',"
            + "'target':'minecraft:stick','required':4}],'rewards':[{'type':'XP','value':'LEVELS:2'}]},"
            + "{'id':'s2','title':'Huesos','tasks':[{'type':'ITEM','description':'Trae huesos','target':'minecraft:bone',"
            + "'required':2}]}]}";

    /** Needs q1; repeatable after 100 ticks; a 5 s penalty on cancel; LOCATION, STAT and ADVANCEMENT tasks. */
    static final String EXPLORER = "{'id':'q2','title':'Explorador','category':'Principal','requiredQuestIds':['q1'],"
            + "'repeatable':true,'cooldownTicks':100,'cancelPenaltyEnabled':true,'cancelPenaltySeconds':5,"
            + "'tasks':[{'type':'LOCATION','description':'Ve al faro','target':'10,64,10,3'},"
            + "{'type':'STAT','description':'Salta','target':'minecraft:jump','required':5},"
            + "{'type':'ADVANCEMENT','description':'Mina piedra','target':'minecraft:story/mine_stone'}]}";

    /** A quest of its own with one task, in the category Diaria. */
    static String simple(String id, String title, String task) {
        return "{'id':'" + id + "','title':'" + title + "','category':'Diaria','tasks':[" + task + "]}";
    }

    // The book, on the 640x360 screen: quest rows and category tabs.
    static String row(int index) { return "click 200 " + (90 + 24 * index); }
    static String tab(int index) { return "click 146 " + (92 + 30 * index); }
}
