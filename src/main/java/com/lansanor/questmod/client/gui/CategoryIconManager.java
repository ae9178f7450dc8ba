package com.lansanor.questmod.client.gui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Gestiona iconos personalizados por categoría.
 * Guarda en config/questmod/category_icons.json
 * Formato: { "categoryName": "modid:item_id" }
 */
public class CategoryIconManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Keys are category names exactly as passed in, so lookups need the same spelling and case
     * that was stored.
     */
    private static Map<String, String> categoryIcons = new HashMap<>();
    private static boolean loaded = false;

    private static Path getConfigPath() {
        return Paths.get("config", "questmod", "category_icons.json");
    }

    private static void ensureLoaded() {
        if (loaded) return;
        // Set before reading, so a missing or unreadable file is tried only once per run. A value
        // that getAsString rejects aborts the loop: entries read before it stay, and the rest are
        // left out; an unreadable file is kept as category_icons.json.bak before a save replaces it.
        loaded = true;
        try {
            Path path = getConfigPath();
            if (Files.exists(path)) {
                String json = Files.readString(path, StandardCharsets.UTF_8);
                JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                    categoryIcons.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (Exception e) {
            try {
                Files.copy(getConfigPath(), getConfigPath().resolveSibling("category_icons.json.bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception ignored) {}
        }
    }

    private static void save() {
        try {
            Path path = getConfigPath();
            // Failures are swallowed, so the in-memory change stays even when the file is not
            // written. The whole map is rewritten on each call, in HashMap order.
            Files.createDirectories(path.getParent());
            JsonObject obj = new JsonObject();
            for (Map.Entry<String, String> e : categoryIcons.entrySet()) {
                obj.addProperty(e.getKey(), e.getValue());
            }
            Files.writeString(path, GSON.toJson(obj), StandardCharsets.UTF_8);
        } catch (Exception ignored) {}
    }

    /** Asigna icono manual a una categoría */
    public static void setIcon(String category, String itemId) {
        // Loading first keeps the following save from overwriting stored entries with a partial
        // map.
        ensureLoaded();
        if (category == null) return;
        // A null or empty id clears the manual icon, so resolveIcon falls back to DSTheme.
        if (itemId == null || itemId.isEmpty()) {
            categoryIcons.remove(category);
        } else {
            categoryIcons.put(category, itemId);
        }
        save();
    }

    /** Obtiene el ítem id guardado para una categoría, o null */
    public static String getIconId(String category) {
        ensureLoaded();
        return category != null ? categoryIcons.get(category) : null;
    }

    /**
     * Devuelve el ItemStack a mostrar para la categoría:
     * 1. Si hay icono manual guardado → usarlo
     * 2. Si no → icono automático de DSTheme
     */
    public static ItemStack resolveIcon(String category) {
        String manualId = getIconId(category);
        if (manualId != null && !manualId.isEmpty()) {
            ResourceLocation rl =
                    ResourceLocation.m_135820_(manualId);
            // An id that does not parse, is not registered or resolves to Items.f_41852_ falls
            // through to the automatic icon.
            if (rl != null) {
                Item item = ForgeRegistries.ITEMS.getValue(rl);
                if (item != null && item != Items.f_41852_) {
                    return new ItemStack(item);
                }
            }
        }
        return DSTheme.iconForCategory(category);
    }
}
