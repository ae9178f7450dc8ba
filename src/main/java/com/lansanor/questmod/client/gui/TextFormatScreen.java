package com.lansanor.questmod.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Paleta de formato de texto con DOS modos:
 *
 *   1) SELECCIÓN manual: el jugador arrastra el cursor sobre el texto (con el
 *      mismo gesto de siempre del editor) y pulsa el boton -> se envuelve solo
 *      esa region en codigos de color. Puedes volver a seleccionar y re-aplicar
 *      sobre lo mismo -> los codigos se APILAN (§c§l§nTexto§r), no se pisan,
 *      porque en Minecraft el codigo mas cercano a la izquierda diferente de
 *      §r gana lo que corresponde.
 *
 *   2) BUSQUEDA de frase: el jugador escribe (o pega) exactamente el texto que
 *      quiere formatear y la mod localiza ese rango dentro del texto real ya
 *      existente. Util cuando el texto ya tiene formato mezclado y no sabes
 *      exactamente donde esta cada palabra: sabes escribir la palabra, y el
 *      mod se encarga de encontrarla. Buscar ignora los codigos existentes
 *      y trata la entrada como texto plano visible.
 */
public class TextFormatScreen extends Screen {

    private static final int W = 340;
    private static final int H = 206;
    private static final int HINT_BLOCK_H = 18;

    /**
     * Same section-sign character as the "§" literals used elsewhere. The plain-text search skips
     * each occurrence together with the character after it.
     */
    private static final char FMT = '\u00A7';

    /** Posicion del layout (centrado en pantalla), calculada en init. */
    private int lx, ty;

    /** Tooltip pendiente del frame actual. */
    private String tooltip = null;

    /** Editor del texto a formatear. */
    private EditBox editor;

    /**
     * Modo "Buscar frase": el campo donde el jugador escribe la frase exacta a
     * formatear. Es un EditBox normal, independiente del editor principal.
     */
    private EditBox findField;

    /** Mensaje informativo/de error que se muestra al aplicar un formato por frase. */
    private String statusMsg = null;
    private boolean statusIsError = false;

    /** Modo actual de aplicacion del formato. */
    private Mode mode = Mode.SELECTION;

    private enum Mode { SELECTION, FIND }

    private record ColorEntry(String label, char code, int argb) {}
    private record StyleEntry(String label, char code) {}

    /**
     * Array order sets the swatch order left to right. The row is 16 swatches × 20 px = 320 px,
     * which fits the 324 px inner width (W - 16).
     */
    private static final ColorEntry[] COLORS = {
        new ColorEntry("Negro",        '0', 0xFF000000),
        new ColorEntry("Azul osc.",    '1', 0xFF0000AA),
        new ColorEntry("Verde osc.",   '2', 0xFF00AA00),
        new ColorEntry("Cian osc.",    '3', 0xFF00AAAA),
        new ColorEntry("Rojo osc.",    '4', 0xFFAA0000),
        new ColorEntry("Purpura",      '5', 0xFFAA00AA),
        new ColorEntry("Dorado",      '6', 0xFFFFAA00),
        new ColorEntry("Gris",        '7', 0xFFAAAAAA),
        new ColorEntry("Gris osc.",    '8', 0xFF555555),
        new ColorEntry("Azul",         '9', 0xFF5555FF),
        new ColorEntry("Verde",       'a', 0xFF55FF55),
        new ColorEntry("Cian",         'b', 0xFF55FFFF),
        new ColorEntry("Rojo",         'c', 0xFFFF5555),
        new ColorEntry("Magenta",      'd', 0xFFFF55FF),
        new ColorEntry("Amarillo",    'e', 0xFFFFFF55),
        new ColorEntry("Blanco",      'f', 0xFFFFFFFF),
    };

    /**
     * Total row width is 4 × 48 + 3 × 5 = 207 px. Centred in W = 340, that starts the row at lx +
     * 66.
     */
    private static final StyleEntry[] STYLES = {
        new StyleEntry("N", 'l'),
        new StyleEntry("I", 'o'),
        new StyleEntry("S", 'n'),
        new StyleEntry("T", 'm'),
    };

    private final Screen parent;
    private final String initialValue;
    private final int maxLength;
    private final Consumer<String> onApply;

    /**
     * Constructor generico para abrir la paleta para cualquier EditBox.
     */
    public TextFormatScreen(Screen parent, String initialValue, int maxLength,
                            Consumer<String> onApply) {
        super(Component.m_237113_("Formato de Texto"));
        this.parent = parent;
        // A null initial value becomes "", so the substring and replace code further down never
        // sees null.
        this.initialValue = initialValue != null ? initialValue : "";
        this.maxLength = maxLength;
        this.onApply = onApply;
    }

    /**
     * Constructor de conveniencia: atrapa un EditBox existente, copia su valor
     * y lo reemplaza al aplicar.
     */
    public TextFormatScreen(Screen parent, EditBox source) {
        this(parent, source.m_94155_(), 2000, source::m_94144_);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the panel. On a screen narrower or shorter than W × H, lx or ty goes negative
        // and the panel is clipped.
        lx = (this.f_96543_ - W) / 2;
        ty = (this.f_96544_ - H) / 2;
        buildWidgets();
    }

    /** (Re)construye todos los widgets. Tambien se llama al cambiar de modo. */
    private void buildWidgets() {
        m_169413_();

        // Preserva el contenido actual del editor y del buscador al re-construir.
        String currentValue = editor != null ? editor.m_94155_() : initialValue;
        String currentFind = findField != null ? findField.m_94155_() : "";

        // Editor: visible pero con borde propio desactivado (el marco se pinta en render).
        // El EditBox registra su propio cursor y offset interno, asi que el
        // arrastre con el raton funciona igual que en cualquier campo del mod.
        editor = new EditBox(this.f_96547_, lx + 8, ty + 24, W - 16, 18, Component.m_237119_());
        // The editor keeps to the caller's limit, 2000 for an EditBox taken by the convenience
        // constructor.
        editor.m_94199_(maxLength);
        editor.m_94202_(0xFFD4B97A);
        editor.m_94182_(false);
        editor.m_94144_(currentValue);
        this.m_142416_(editor);

        // ============ Selector de modo (a lo largo, arriba) ============
        int modeY = ty + 44;
        // Two buttons 4 px apart share the inner width: (340 - 16 - 4) / 2 = 160 px each.
        int modeBtnW = (W - 16 - 4) / 2; // dos botones anchos
        this.m_142416_(new DSTheme.DSButton(
                lx + 8, modeY, modeBtnW, 13,
                "Seleccion manual", mode == Mode.SELECTION, b -> {
                    mode = Mode.SELECTION;
                    statusMsg = null;
                    buildWidgets();
                }));
        this.m_142416_(new DSTheme.DSButton(
                lx + 8 + modeBtnW + 4, modeY, modeBtnW, 13,
                "Buscar frase", mode == Mode.FIND, b -> {
                    mode = Mode.FIND;
                    statusMsg = null;
                    buildWidgets();
                    // buildWidgets has just run with mode FIND, so findField here is the newly
                    // created field.
                    m_264313_(findField);
                }));

        // Contenido dependiente del modo, debajo del selector.
        int afterModeY = modeY + 16;
        if (mode == Mode.SELECTION) {
            // Espacio para el texto de ayuda; foco directo al editor para que pueda arrastrar.
            m_264313_(editor);
            // These offsets must match the ones render() recomputes (modeY = ty + 44, afterModeY =
            // modeY + 16). Render draws the selection hint at afterModeY + 2.
            afterModeY += HINT_BLOCK_H;
        } else {
            // Modo FIND: campo "frase a buscar" + ayuda.
            findField = new EditBox(this.f_96547_, lx + 8, afterModeY + 9, W - 16, 14, Component.m_237119_());
            findField.m_94199_(256);
            findField.m_94167_("Escribe o pega la frase exacta a formatear...");
            findField.m_94202_(0xFFD4B97A);
            findField.m_94182_(false);
            findField.m_94144_(currentFind);
            findField.m_94151_(t -> {
                if (t.isEmpty()) {
                    findField.m_94167_("Escribe o pega la frase exacta a formatear...");
                } else {
                    findField.m_94167_("");
                }
            });
            this.m_142416_(findField);
            m_264313_(findField);
            // In FIND mode the palette starts 26 px lower than in SELECTION mode (44 vs 18). The
            // palette row is at ty + 110 instead of ty + 84.
            afterModeY += 44; // area reservada para el campo + texto de ayuda
        }

        // ============ Paleta de colores (fila compacta) ============
        int paletteY = afterModeY + 6;
        int swatchSize = 20;
        int gridX = lx + 8;

        for (int i = 0; i < COLORS.length; i++) {
            // Each swatch steps 20 px but is drawn 18 px wide, leaving a 2 px gap. The last one
            // ends at gridX + 318.
            int sx = gridX + i * swatchSize;
            ColorEntry c = COLORS[i];
            this.m_142416_(new ColorSwatchButton(
                    sx, paletteY, swatchSize - 2, swatchSize - 2, c,
                    b -> applyColor(c.code())));
        }

        // ============ Botones de estilo N I S T ============
        int styleY = paletteY + swatchSize + 7;
        int styleBtnW = 48;
        int styleGap = 5;
        int totalStylesW = STYLES.length * styleBtnW + (STYLES.length - 1) * styleGap;
        int stylesX = lx + (W - totalStylesW) / 2;

        for (int i = 0; i < STYLES.length; i++) {
            StyleEntry s = STYLES[i];
            int sx = stylesX + i * (styleBtnW + styleGap);
            this.m_142416_(new DSTheme.DSButton(
                    sx, styleY, styleBtnW, 14,
                    styleDisplayName(s.code()), false, b -> applyStyle(s.code())));
        }

        // ============ Acciones inferiores ============
        int btnY = ty + H - 19;

        // Boton "Sel. todo" solo tiene sentido en modo manual.
        if (mode == Mode.SELECTION) {
            this.m_142416_(new DSTheme.DSButton(
                    lx + 8, btnY, 70, 14, "Sel. todo", false, b -> selectAll()));
        }
        this.m_142416_(new DSTheme.DSButton(
                lx + 8 + 74, btnY, 80, 14, "Quitar fmt", false, b -> applyReset()));
        this.m_142416_(new DSTheme.DSButton(
                lx + W - 70 - 8, btnY, 70, 14, "Aplicar", true, b -> applyAndClose()));
    }

    /**
     * The label starts with its own style code, so the button text renders in the style it
     * applies. "?" is never reached for the codes in STYLES.
     */
    private String styleDisplayName(char code) {
        return switch (code) {
            case 'l' -> "§lN"; // Negrita
            case 'o' -> "§oI"; // Italic
            case 'n' -> "§nS"; // Subrayado
            case 'm' -> "§mT"; // Tachado
            default -> "?";
        };
    }

    private void selectAll() {
        editor.m_94198_();
        editor.m_94208_(editor.m_94155_().length());
    }

    private void applyAndClose() {
        // Only this path passes the edited text to onApply.
        onApply.accept(editor.m_94155_());
        f_96541_.m_91152_(parent);
    }

    // ============================================================
    //  Logica de aplicacion de formato
    // ============================================================

    /**
     * MODO SELECCION: si hay seleccion real (arrastre con raton o shift+flechas),
     * envuelve ese rango en codigos de color, sin hacer NINGUN append al final.
     * Si no hay seleccion, simplemente INSERTA el codigo en la posicion actual del
     * cursor (sin romper lo que ya hay antes del cursor).
     */
    private void wrapOrInsert(String codeStr) {
        // The "§r" after the wrapped text ends every format active at that point. That includes
        // codes opened before the selection, so text after the selection loses them.
        int[] range = selectionRange();
        if (range != null) {
            // Envuelve la seleccion los codigos se agregan ALREDEDOR del texto
            // elegido, nunca al final y dentro se preservan los formatos que
            // ya tuviera ese pedazo (los codigos no se quitan, se APILAN).
            String full = editor.m_94155_();
            int start = range[0];
            int end = range[1];
            String selected = full.substring(start, end);
            // Example: "Hola mundo", range [5, 10), codeStr "§c" gives "Hola §cmundo§r". wrapped
            // has 2 + 5 + 2 = 9 characters.
            String wrapped = codeStr + selected + "§r";
            String newValue = full.substring(0, start) + wrapped + full.substring(end);
            editor.m_94144_(newValue);

            // Recoloca el cursor al final de lo que acabamos de insertar y lo deja seleccionado.
            int newStart = start;
            // The new selection covers the inserted codes as well. Applying again wraps around
            // them: "§l§cmundo§r§r".
            int newEnd = start + wrapped.length();
            editor.m_94192_(newEnd);
            editor.m_94208_(newStart);
        } else {
            // Sin seleccion: insertar el codigo en el cursor. insertText descarta el '§', asi que
            // el valor se arma a mano, igual que al envolver.
            int cursor = editor.m_94207_();
            String full = editor.m_94155_();
            editor.m_94144_(full.substring(0, cursor) + codeStr + full.substring(cursor));
            editor.m_94192_(cursor + codeStr.length());
        }
    }

    /**
     * Rango seleccionado en el EditBox: de la posicion del cursor al otro
     * extremo de la seleccion, sea cual sea el lado en que quedo el cursor.
     */
    private int[] selectionRange() {
        String highlighted = editor.m_94173_();
        if (highlighted == null || highlighted.isEmpty()) return null;
        int cursor = editor.m_94207_();
        // The other end of the selection: with only the cursor moved to 0, the highlighted text
        // runs from 0 to it. A text repeated next to the selection then never passes for it.
        editor.m_94196_(0);
        int anchor = editor.m_94173_().length();
        editor.m_94196_(cursor);
        return new int[]{Math.min(cursor, anchor), Math.max(cursor, anchor)};
    }

    // ============================================================
    //  MODO BUSQUEDA POR FRASE — localiza el rango dentro del texto real
    // ============================================================

    /**
     * Envuelve en los codigos indicados UNICAMENTE la frase escrita por el
     * jugador en {@link #findField}, localizando su posicion EXACTA dentro del
     * texto real del editor (ignorando los codigos de color que ya pueda tener
     * el texto alrededor). Util cuando el texto ya tiene formato mezclado y no
     * sabes seleccionarlo a ojo.
     *
     * Si la frase esta en el texto:
     *   Hola mundo -> Hola §cmundo§r
     * (los codigos existentes a los lados se conservan intactos).
     *
     * Si no se encuentra, avisa con statusMsg en vez de aplicar nada.
     */
    private void wrapFoundPhrase(String codeStr) {
        if (findField == null) return;
        String needle = findField.m_94155_();
        if (needle == null || needle.isEmpty()) {
            statusMsg = "Escribe una frase a buscar primero";
            statusIsError = true;
            return;
        }

        String full = editor.m_94155_();
        int[] range = findPlainTextRange(full, needle);
        if (range == null) {
            // statusMsg is only drawn in FIND mode. Switching mode clears it.
            statusMsg = "No se encontro \"" + needle + "\" en el texto";
            statusIsError = true;
            return;
        }

        int start = range[0];
        int end = range[1];
        String selected = full.substring(start, end);
        String wrapped = codeStr + selected + "§r";
        String newValue = full.substring(0, start) + wrapped + full.substring(end);
        editor.m_94144_(newValue);
        statusMsg = "Formato aplicado a \"" + needle + "\"";
        statusIsError = false;
    }

    /**
     * Busca una frase dentro del texto REAL del editor ignorando los codigos de
     * color (§+un caracter) durante la correspondencia. Devuelve el rango real
     * [start, end) dentro de la cadena original, o null si no se encuentra.
     *
     * Por ejemplo, con full = "Hola §cmundo§r feliz" y needle = "mundo", el
     * rango real encontrado abarca justo la "mundo" (sin tocar los codigos §c
     * de antes ni §r de despues).
     */
    private static int[] findPlainTextRange(String full, String needle) {
        // 1) Construir una "version plana" (solo texto visible, sin codigos) del
        //    editor, y un mapa de cada posicion plana -> posicion real original.
        StringBuilder plain = new StringBuilder();
        List<Integer> plainToReal = new ArrayList<>();
        for (int i = 0; i < full.length(); i++) {
            char c = full.charAt(i);
            // Any character after § is skipped, not only valid codes. A § that is the last
            // character has nothing after it and is kept as visible text.
            if (c == FMT && i + 1 < full.length()) {
                i++; // saltar el codigo y su caracter de formato, no es texto visible
                continue;
            }
            plain.append(c);
            plainToReal.add(i);
        }

        // 2) Buscar la frase (case-sensitive) dentro de la version plana.
        int idx = plain.indexOf(needle);
        // The empty check is needed because indexOf("") returns 0, which would give a zero-length
        // match.
        if (idx < 0 || needle.isEmpty()) return null;

        // 3) Traducir el rango plano a rango real, usando el mapa.
        int realStart = plainToReal.get(idx);
        // El rango real final es el indice real del ULTIMO caracter de la frase,
        // mas uno (para que substring() lo incluya).
        int realEndExclusive;
        if (idx + needle.length() - 1 < plainToReal.size()) {
            // The end is one past the real index of the phrase's last visible character. With
            // "Hola §cmundo§r feliz" and "mundo", plain index 5 maps to real 7 and the last 'o' is
            // real 11, so the range is [7, 12). "§c" before and "§r" after stay outside.
            realEndExclusive = plainToReal.get(idx + needle.length() - 1) + 1;
        } else {
            realEndExclusive = full.length();
        }
        // Codes between characters of the phrase fall inside the range. Wrapping keeps them, and
        // "Quitar fmt" strips them.
        return new int[]{realStart, realEndExclusive};
    }

    /** §COLOR: en MODO SELECCION envuelve; en MODO BUSQUEDA aplica a la frase. */
    private void applyColor(char code) {
        if (mode == Mode.SELECTION) {
            wrapOrInsert("§" + code);
        } else {
            wrapFoundPhrase("§" + code);
        }
    }

    /** Estilo N/I/S/T: mismo comportamiento que los colores segun el modo. */
    private void applyStyle(char code) {
        if (mode == Mode.SELECTION) {
            wrapOrInsert("§" + code);
        } else {
            wrapFoundPhrase("§" + code);
        }
    }

    /**
     * Quita TODO el formato en modo seleccion: si hay seleccion, la limpia de
     * los codigos de color/estilo; si no, lo aplica a todo el editor. En modo
     * busquedo, intenta quitar formato SOLO al rango encontrado.
     */
    private void applyReset() {
        if (mode == Mode.SELECTION) {
            int[] range = selectionRange();
            if (range != null) {
                String full = editor.m_94155_();
                String selected = full.substring(range[0], range[1]);
                // Only lowercase 0-9, a-f, k-o and r after § are removed. Any other character
                // after § is left in place, unlike the search, which skips any character.
                String stripped = selected.replaceAll("§[0-9a-fk-or]", "");
                String newValue = full.substring(0, range[0]) + stripped + full.substring(range[1]);
                editor.m_94144_(newValue);
                // Coloca el cursor al final de lo que quedo.
                int newStart = range[0];
                // The selection is reset to cover exactly the stripped text, which is shorter than
                // the original range.
                int newEnd = range[0] + stripped.length();
                editor.m_94192_(newEnd);
                editor.m_94208_(newStart);
            } else {
                String stripped = editor.m_94155_().replaceAll("§[0-9a-fk-or]", "");
                editor.m_94144_(stripped);
                editor.m_94201_();
            }
        } else {
            // An empty search phrase clears the whole editor, the same as having no selection in
            // manual mode.
            if (findField == null || findField.m_94155_().isEmpty()) {
                // Sin frase buscada: limpia todo el editor (igual que seleccion vacia).
                String stripped = editor.m_94155_().replaceAll("§[0-9a-fk-or]", "");
                editor.m_94144_(stripped);
                statusMsg = "Se quito todo el formato del texto";
                statusIsError = false;
                return;
            }
            // Frase buscada: quito formato SOLO al rango encontrado, preservando
            // el resto del texto y de sus codigos.
            String full = editor.m_94155_();
            int[] range = findPlainTextRange(full, findField.m_94155_());
            if (range == null) {
                statusMsg = "No se encontro \"" + findField.m_94155_() + "\" en el texto";
                statusIsError = true;
                return;
            }
            String selected = full.substring(range[0], range[1]);
            String stripped = selected.replaceAll("§[0-9a-fk-or]", "");
            String newValue = full.substring(0, range[0]) + stripped + full.substring(range[1]);
            editor.m_94144_(newValue);
            statusMsg = "Formato eliminado de \"" + findField.m_94155_() + "\"";
            statusIsError = false;
        }
    }

    // ============================================================
    //  Render
    // ============================================================

    @Override
    public void m_88315_(GuiGraphics gfx, int mx, int my, float pt) {
        this.m_280273_(gfx);
        // Cleared each frame. Only a swatch drawn during this frame's super render can set it, so
        // the tooltip disappears as soon as nothing is hovered.
        tooltip = null;

        DSTheme.drawPanel(gfx, lx, ty, W, H);
        gfx.m_280509_(lx + 1, ty + 1, lx + W - 1, ty + 16, DSTheme.BG_PANEL);
        gfx.m_280509_(lx + 1, ty + 15, lx + W - 1, ty + 16, DSTheme.BORDER_DIM);
        gfx.m_280137_(this.f_96547_, "Formato de Texto", lx + W / 2, ty + 4, DSTheme.GOLD);

        // Marco + fondo oscuro pegado al editor. Se pinta ANTES de super.render
        // (el EditBox se dibuja encima).
        gfx.m_280509_(lx + 7, ty + 22, lx + W - 7, ty + 44, DSTheme.BG_DARK);
        gfx.m_280509_(lx + 7, ty + 22, lx + W - 7, ty + 23, DSTheme.BORDER_DIM);
        gfx.m_280509_(lx + 7, ty + 43, lx + W - 7, ty + 44, DSTheme.BORDER_DIM);

        // Etiqueta informativa: en modo manual indica como usar la seleccion;
        // en modo buscar indica si la frase se encontro (y ofrece el aviso).
        int modeY = ty + 44;
        int afterModeY = modeY + 16;
        if (mode == Mode.SELECTION) {
            String hl = editor != null ? editor.m_94173_() : null;
            String hint = (hl != null && !hl.isEmpty())
                    ? "Se aplicara al texto seleccionado (puedes apilar varios formatos)"
                    : "Click y arrastra, o Shift+flechas. Si el texto ya tiene formato mezclado, usa 'Buscar frase' en vez de esto";
            drawWrappedHint(gfx, hint, afterModeY + 2, DSTheme.TEXT_HINT);
        } else {
            // Caja del campo de busqueda (el EditBox se pinta encima).
            gfx.m_280509_(lx + 7, afterModeY + 7, lx + W - 7, afterModeY + 23, DSTheme.BG_DARK);
            gfx.m_280509_(lx + 7, afterModeY + 7, lx + W - 7, afterModeY + 8, DSTheme.BORDER_DIM);
            gfx.m_280509_(lx + 7, afterModeY + 22, lx + W - 7, afterModeY + 23, DSTheme.BORDER_DIM);
            String hint = statusMsg != null
                    ? statusMsg
                    : "Escribe la frase EXACTA (sin codigos de color) que quieres formatear";
            int hintColor = statusMsg != null
                    ? (statusIsError ? 0xFFFF5555 : 0xFF55FF55)
                    : DSTheme.TEXT_HINT;
            // Status messages contain the searched phrase and can wrap onto several 10 px lines
            // below the field.
            drawWrappedHint(gfx, hint, afterModeY + 27, hintColor);
        }

        // Widgets draw after the panel and boxes so they sit on top. The tooltip is drawn last so
        // it covers everything.
        super.m_88315_(gfx, mx, my, pt);
        DSTheme.drawTooltip(gfx, this.f_96547_, mx, my, this.f_96543_, tooltip);
    }

    @Override
    public boolean m_7043_() { return false; }

    private void drawWrappedHint(GuiGraphics gfx, String text, int startY, int color) {
        int maxWidth = W - 16;
        List<String> lines = wrapText(text, maxWidth);
        int lineH = 10;
        for (int i = 0; i < lines.size(); i++) {
            gfx.m_280137_(this.f_96547_, lines.get(i), lx + W / 2, startY + i * lineH, color);
        }
    }

    /**
     * Splits on single spaces only. A word wider than maxWidth still takes a whole line unbroken.
     * Empty text yields no lines.
     */
    private List<String> wrapText(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        String[] words = text.split(" ");
        StringBuilder current = new StringBuilder();
        for (String word : words) {
            String candidate = current.isEmpty() ? word : current + " " + word;
            // The non-empty check stops an overlong first word from emitting an empty line before
            // it.
            if (this.f_96547_.m_92895_(candidate) > maxWidth && !current.isEmpty()) {
                lines.add(current.toString());
                current = new StringBuilder(word);
            } else {
                current = new StringBuilder(candidate);
            }
        }
        if (!current.isEmpty()) lines.add(current.toString());
        return lines;
    }

    // ============================================================
    //  Boton cuadrado relleno del color que representa
    // ============================================================

    private class ColorSwatchButton extends Button {
        private final ColorEntry entry;

        ColorSwatchButton(int x, int y, int w, int h, ColorEntry entry, Button.OnPress onPress) {
            super(x, y, w, h, Component.m_237113_(entry.label()), onPress, f_252438_);
            this.entry = entry;
        }

        @Override
        public void m_87963_(GuiGraphics gfx, int mx, int my, float pt) {
            // Fills the whole rectangle with the entry colour, then draws a 1 px border on each
            // side. Hovering changes the border colour and sets the frame tooltip.
            boolean hover = this.m_198029_();
            gfx.m_280509_(this.m_252754_(), this.m_252907_(),
                    this.m_252754_() + this.m_5711_(), this.m_252907_() + this.m_93694_(),
                    entry.argb());
            int bc = hover ? DSTheme.GOLD_BRIGHT : DSTheme.BORDER_DIM;
            gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.m_5711_(), this.m_252907_() + 1, bc);
            gfx.m_280509_(this.m_252754_(), this.m_252907_() + this.m_93694_() - 1, this.m_252754_() + this.m_5711_(), this.m_252907_() + this.m_93694_(), bc);
            gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + 1, this.m_252907_() + this.m_93694_(), bc);
            gfx.m_280509_(this.m_252754_() + this.m_5711_() - 1, this.m_252907_(), this.m_252754_() + this.m_5711_(), this.m_252907_() + this.m_93694_(), bc);
            if (hover) tooltip = entry.label();
        }
    }
}
