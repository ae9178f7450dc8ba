package com.lansanor.questmod.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.lansanor.questmod.QuestMod;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.ResourceLocationException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Permite usar imágenes propias guardadas en las carpetas de config del mod:
 *
 *   <ul>
 *     <li>{@code config/questmod/textures/backgrounds/} -- fondos
 *         ({@link #resolve}).</li>
 *     <li>{@code config/questmod/textures/entities/} -- texturas de
 *         entidades ({@link #resolveEntity}).</li>
 *   </ul>
 *
 * Cada archivo se registra como {@link DynamicTexture} bajo un
 * ResourceLocation sintetico ({@code questmod:dynamic/bg/<clave>} resp.
 * {@code questmod:dynamic/entity/<clave>}). Si una textura ya está
 * registrada, no se vuelve a cargar. Las entradas con {@code :} se tratan
 * como ResourceLocation ya definido y se devuelven tal cual.
 *
 * Si la imagen no existe o falla la carga, la clave se guarda como fallida
 * para no volver a leer el disco en cada llamada; solo se reintenta tras
 * {@link #reload()}.
 */
public class CustomTextureManager {

    /**
     * Relative to the Forge config directory. Also used as the label in ensureDir error logs.
     */
    private static final String SUBPATH_BG     = "questmod/textures/backgrounds";
    private static final String SUBPATH_ENTITY = "questmod/textures/entities";

    /**
     * Resolved once at class initialization, so the config directory must already be available the
     * first time this class is used.
     */
    private static final Path FOLDER_BG =
            configDir().resolve(SUBPATH_BG);
    private static final Path FOLDER_ENTITY =
            configDir().resolve(SUBPATH_ENTITY);

    /** clave normalizada -> ResourceLocation registrado (solo entradas que SÍ cargaron OK). */
    private static final Map<String, ResourceLocation> REGISTERED_BG = new HashMap<>();
    /**
     * Separate caches per channel, so a background and an entity image with the same name get
     * distinct entries and locations.
     */
    private static final Map<String, ResourceLocation> REGISTERED_ENTITY = new HashMap<>();

    /** claves ya intentadas y que fallaron (archivo ausente / error): no se reintentan hasta {@link #reload()}. */
    private static final Set<String> FAILED_BG = new HashSet<>();
    private static final Set<String> FAILED_ENTITY = new HashSet<>();

    private CustomTextureManager() {}

    private static Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    /**
     * @param fileNameOrId nombre de archivo (p.ej. {@code miboss.png}) o un
     *                     ResourceLocation ya prefijado ({@code foo:bar/baz.png}).
     * @return ResourceLocation a usar, o {@code null} si no hay nada que
     *         resolver o la imagen no se pudo cargar.
     */
    public static ResourceLocation resolve(String fileNameOrId) {
        return resolveIn(fileNameOrId, "bg", FOLDER_BG, REGISTERED_BG, FAILED_BG);
    }

    /**
     * Igual que {@link #resolve} pero sobre la carpeta
     * {@code config/questmod/textures/entities/}.
     */
    public static ResourceLocation resolveEntity(String fileNameOrId) {
        return resolveIn(fileNameOrId, "entity", FOLDER_ENTITY, REGISTERED_ENTITY, FAILED_ENTITY);
    }

    /**
     * Crea las carpetas de texturas locales si aún no existen. Se llama
     * desde {@link ClientSetup#init} al arrancar el juego.
     */
    public static void ensureFolderExistsOnStartup() {
        ensureDir(FOLDER_BG, SUBPATH_BG);
        ensureDir(FOLDER_ENTITY, SUBPATH_ENTITY);
    }

    /**
     * Libera todas las texturas registradas y olvida los fallos, de modo que
     * se vuelvan a leer del disco en el próximo uso.
     * @return la cantidad total de texturas locales liberadas (bg + entity).
     */
    public static synchronized int reload() {
        int n = releaseAll(REGISTERED_BG, FAILED_BG);
        n += releaseAll(REGISTERED_ENTITY, FAILED_ENTITY);
        return n;
    }

    /** Carpeta de fondos locales. */
    public static Path getFolder() { return FOLDER_BG; }
    /** Carpeta de texturas de entidades locales. */
    public static Path getEntityFolder() { return FOLDER_ENTITY; }

    // ── núcleo ────────────────────────────────────────────────────────

    /**
     * Resuelve {@code fileNameOrId} contra una carpeta de config local.
     * Null o vacío devuelve {@code null}; las entradas con {@code :} se
     * parsean como ResourceLocation; el resto se busca por nombre de
     * archivo en la carpeta.
     */
    private static ResourceLocation resolveIn(String fileNameOrId, String subfolder, Path folder,
                                              Map<String, ResourceLocation> cache, Set<String> failed) {
        if (fileNameOrId == null || fileNameOrId.isEmpty()) return null;
        if (fileNameOrId.contains(":")) {
            // Ids containing a colon skip the local folders and both caches, and are never
            // registered or released by reload().
            return ResourceLocation.m_135820_(fileNameOrId);
        }
        // The key drops the last extension and lowercases, so "Boss.PNG", "boss.png" and
        // "boss.jpg" all share one cache entry and one texture.
        String key = stripExtension(fileNameOrId).toLowerCase();
        // Ruta rápida sin lock; la carga desde disco se serializa en loadFromDisk.
        ResourceLocation cached = cache.get(key);
        if (cached != null) return cached;
        if (failed.contains(key)) return null;

        return loadFromDisk(key, fileNameOrId, subfolder, folder, cache, failed);
    }

    /**
     * Carga serializada desde disco. Vuelve a comprobar caché y fallos por si
     * otro hilo se adelantó.
     */
    private static synchronized ResourceLocation loadFromDisk(String key, String originalFileName,
                                                              String subfolder, Path folder,
                                                              Map<String, ResourceLocation> cache, Set<String> failed) {
        // Second check under the lock, because another thread may have loaded or failed this key
        // after the unlocked check.
        ResourceLocation c = cache.get(key);
        if (c != null) return c;
        if (failed.contains(key)) return null;
        try {
            // Recreates the folder if it was removed at runtime. A failure here is only logged,
            // and findFile then reports not found.
            ensureDir(folder, folder.toString());
            Path file = findFile(key, originalFileName, folder);
            // A missing file is remembered as failed, so an image added later is only picked up
            // after reload().
            if (file == null) {
                failed.add(key);
                QuestMod.LOGGER.warn("[QuestMod] Imagen no encontrada en config ({}): {}",
                        subfolder, originalFileName);
                return null;
            }
            // Example: "MiBoss.png" in the backgrounds folder is registered as
            // questmod:dynamic/bg/miboss. A name that makes no valid path (a space, say) fails here,
            // before any image is read.
            ResourceLocation rl = new ResourceLocation(QuestMod.MOD_ID,
                    "dynamic/" + subfolder + "/" + key);
            try (InputStream in = Files.newInputStream(file)) {
                NativeImage img = NativeImage.m_85058_(in);
                DynamicTexture tex = new DynamicTexture(img);
                Minecraft.m_91087_().m_91097_().m_118495_(rl, tex);
                cache.put(key, rl);
                QuestMod.LOGGER.info("[QuestMod] Imagen cargada desde config ({}): {}",
                        subfolder, file.getFileName());
                return rl;
            }
        } catch (IOException | ResourceLocationException e) {
            // Read, decode and name errors are handled like a missing file: the key stays failed
            // until reload().
            failed.add(key);
            QuestMod.LOGGER.error("[QuestMod] Error al cargar imagen '{}': {}",
                    originalFileName, e.getMessage());
            return null;
        }
    }

    /**
     * Busca el archivo dentro de la carpeta local: primero por el nombre
     * exacto pedido y, si no, por el nombre sin extensión sin distinguir
     * mayúsculas. Devuelve el archivo real del disco.
     */
    private static Path findFile(String key, String originalFileName, Path folder) throws IOException {
        // 1) ¿existe tal cual lo pidieron?
        Path exact = folder.resolve(originalFileName);
        // Trying the exact name first means the requested file wins over another file with the
        // same stem and a different extension.
        if (Files.isRegularFile(exact)) return exact;
        // 2) buscar por stem sin distinción de mayúsculas en la carpeta local
        if (!Files.isDirectory(folder)) return null;
        // Files.list order is unspecified, so with boss.png and boss.jpg both present, a request
        // for "boss" may return either.
        try (Stream<Path> stream = Files.list(folder)) {
            return stream
                    .filter(Files::isRegularFile)
                    .filter(p -> stripExtension(p.getFileName().toString()).equalsIgnoreCase(key))
                    .findFirst()
                    .orElse(null);
        }
    }

    private static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 leaves dotfiles intact: ".png" stays ".png", while "a.b.png" becomes "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static void ensureDir(Path dir, String label) {
        try {
            if (!Files.isDirectory(dir)) {
                Files.createDirectories(dir);
                QuestMod.LOGGER.info("[QuestMod] Carpeta lista en: {}", dir);
            }
        } catch (IOException e) {
            QuestMod.LOGGER.error("[QuestMod] No se pudo crear carpeta '{}': {}", label, e.getMessage());
        }
    }

    /**
     * Iterates over a copy of the keys because entries are removed from cache inside the loop. The
     * count covers only entries that loaded successfully.
     */
    private static int releaseAll(Map<String, ResourceLocation> cache, Set<String> failed) {
        // Libera las texturas registradas del canal y vacía sus fallos;
        // devuelve cuántas se liberaron.
        Set<String> keys = new HashSet<>(cache.keySet());
        for (String key : keys) {
            ResourceLocation rl = cache.remove(key);
            if (rl != null) {
                Minecraft.m_91087_().m_91097_().m_118513_(rl);
            }
        }
        failed.clear();
        return keys.size();
    }
}
