package com.lansanor.questmod.client.gui;

import com.lansanor.questmod.client.ClientQuestCache;
import com.lansanor.questmod.common.data.Quest;
import com.lansanor.questmod.common.data.QuestReward;
import com.lansanor.questmod.common.data.QuestTask;
import com.lansanor.questmod.common.data.SubQuest;
import com.lansanor.questmod.common.network.PacketDeleteQuest;
import com.lansanor.questmod.common.network.PacketSaveQuest;
import com.lansanor.questmod.common.network.QuestNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Pantalla del "Grimorio - Inscribir Mision".
 */
public class QuestEditorScreen extends Screen {

    // Tamaño base del panel
    private static final int W = 294;
    private static final int H = 270;
    // rW/rH son el tamaño real (igual a W/H en pantallas suficientemente grandes,
    // menor solo si la ventana es muy chica)
    private int rW, rH;

    // Layout interno base de la lista (se escala proporcionalmente a rW/rH)
    private static final int LIST_W = 80;
    private static final int LIST_H = 150;
    // Tamaño real de la lista y fila (escalados proporcionalmente).
    private int rListW, rListH;
    /**
     * The number of visible list rows is rListH / ENTRY_H. At full size that is 150/17 = 8 rows,
     * and the scroll limits and list hit tests use the same count.
     */
    private static final int ENTRY_H = 17;

    private int lx, ty; // origen real (calculado en init centrando el panel)

    // Tab activo: 0=General, 1=Tareas, 2=Premios, 3=SubQuests
    private int tab = 0;

    // ── Quest en edición ──────────────────────────────────────────────────
    private Quest editingQuest;
    /**
     * When true, the "Eliminar" button is left out of buildWidgets.
     */
    private boolean isNew = true;

    // ── Campos ────────────────────────────────────────────────────────────
    private EditBox fId, fTitle, fDesc, fCategory, fBackground, fRowImage, fCooldown;
    // Toggle de repetible (boton, no EditBox)
    private boolean repeatable = false;
    // Toggle + segundos de penalizacion por cancelar (antispam)
    private boolean cancelPenaltyEnabled = false;
    private EditBox fCancelPenaltySeconds;
    // Icono de la mision (item id) - se elige con IconPickerScreen
    private String currentIconItem = "";
    private List<QuestTask>   tasks        = new ArrayList<>();
    private List<QuestReward> rewards      = new ArrayList<>();
    private List<SubQuest>    subQuests    = new ArrayList<>();
    private List<Quest>       allQuests    = new ArrayList<>();

    // ── Scroll ────────────────────────────────────────────────────────────
    private int questScroll   = 0;
    private int generalScroll = 0;

    // ── Area scrolleable del tab General (posicion y altura de contenido) ──
    private int generalContentHeight = 0; // altura total del contenido del tab
    private int generalAreaX, generalAreaY, generalAreaW, generalAreaH; // viewport

    // ── Tooltip ───────────────────────────────────────────────────────────
    private String tooltip = null;

    // Labels y tooltips de los campos del tab General
    private static final String[][] FIELD_META = {
        {"ID de mision",      "Identificador unico sin espacios. Ej: mision_tutorial"},
        {"Titulo",            "Nombre visible para el jugador"},
        {"Descripcion",       "Texto explicativo de la mision"},
        {"Categoria",         "Agrupa misiones en pestañas. Ej: Principal"},
        {"Imagen de fondo (detalles)",   "Fondo grande del panel de detalles. Archivo en config/questmod/textures/backgrounds/. Vacio = sin imagen"},
        {"Imagen de fila (lista)",       "Imagen de la fila en la lista de misiones. Puede ser DISTINTA a la de fondo. Vacio = sin imagen"},
        {"Cooldown (ticks)",  "Tiempo de espera para repetir. 0 = sin cooldown. 20 ticks = 1s"},
    };

    // Mision a cargar en cuanto se construyan los campos (abrir editando una
    // existente). Se pasa por el constructor y se aplica en init().
    private Quest pendingQuestToLoad = null;

    /** Grimorio vacio (nueva mision). */
    public QuestEditorScreen() { super(Component.m_237113_("Grimorio - Inscribir Mision")); }

    /** Grimorio editando la mision indicada (se carga tras la construccion). */
    public QuestEditorScreen(Quest quest) {
        // this() must come first, and the EditBox fields do not exist yet. The quest is held here
        // and loaded once m_7856_ has built them.
        this();
        pendingQuestToLoad = quest;
    }

    // fieldsBuilt=true significa que los EditBox ya existen (sobreviven
    // resize y tab-switch para no perder el texto tipeado).
    private boolean fieldsBuilt = false;
    // Distancia vertical entre filas de campo de texto
    private static final int STEP = 28;
    // Alto visual de una caja de texto (entre etiqueta y siguiente fila
    // siempre deben existir al menos STEP-FIELD_H px libres para que
    // el label superior no se pise con la caja de abajo)
    private static final int FIELD_H = 12;

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Dimensiones del panel relativas al tamaño real de la pantalla.
        // Se escala hacia abajo solo si la ventana no entra, nunca mas alla de W x H.
        rW = Math.min(W, f_96543_ - 40);
        rH = Math.min(H, f_96544_ - 40);
        // The list size scales by the same ratio as the panel. Multiplying before dividing keeps
        // integer precision: 80*214/294 = 58.
        rListW = LIST_W * rW / W;
        rListH = LIST_H * rH / H;
        lx = (f_96543_ - rW) / 2;
        ty = (f_96544_ - rH) / 2;

        // This is a local copy. saveQuest edits this list, not the collection returned by
        // ClientQuestCache.
        allQuests = new ArrayList<>(ClientQuestCache.getAllQuests());

        int fx     = lx + rListW + 8;
        int fw     = rW - rListW - 14;
        // Campos de texto arrancan debajo del titulo + divider (~12px despues
        // de ty). La etiqueta del campo se dibuja en field.getY()-9, asi que
        // eso queda en ~ty+23: amplio margen para no pisar el divider de
        // tabs (ty+12).
        int startY = ty + 22;

        // Si los fields YA existen (re-init por resize u otro evento) NO los
        // regeneramos — se perderia el texto escrito de la quest actual;
        // solo se reposicionan.
        // Deje espacio a la derecha (fmtBtnW + 2px) para el boton "Aa"
        // de formato enriquecido que va al lado de estos campos.
        int fmtBtnW = 18;

        // Fields are created only once. Later calls, including the return from the task, reward
        // and icon editors, reuse them so typed text survives.
        if (!fieldsBuilt) {
            fId          = makeField(fx, startY+9,       fw,           "ej: mision_tutorial", 64);
            fTitle       = makeField(fx, startY+9+STEP,  fw-fmtBtnW-2, "ej: El Primer Fuego", 192);
            fDesc        = makeField(fx, startY+9+STEP*2,fw-fmtBtnW-2, "texto del juramento", 1200);
            fCategory    = makeField(fx, startY+9+STEP*3,fw-fmtBtnW-2, "ej: Principal",      96);
            fBackground  = makeField(fx, startY+9+STEP*4,fw,           "ej: mi_fondo.png", 256);
            fRowImage    = makeField(fx, startY+9+STEP*5,fw,           "ej: mi_fila.png (opcional)", 256);
            fCooldown    = makeField(fx, startY+9+STEP*6,fw/2,         "0",    16);
            // The filter accepts only digits, and also the empty string. With maxLen 16 the text
            // always fits in a long, so Long.parseLong in saveQuest can fail only on empty text.
            fCooldown.m_94153_(s -> s.matches("\\d*"));
            // Campo de segundos de penalizacion por cancelar (cuadrado corto)
            fCancelPenaltySeconds = makeField(fx, startY+9+STEP*6, 50, "0", 8);
            fCancelPenaltySeconds.m_94153_(s -> s.matches("\\d*"));
            fieldsBuilt = true;
            // Si vinimos editando una mision existente, cargarla ahora.
            if (pendingQuestToLoad != null) {
                loadQuest(pendingQuestToLoad);
                pendingQuestToLoad = null;
            } else {
                newQuest();
            }
        } else {
            // Re-init por resize: reposicionar los EditBox EXISTENTES al
            // nuevo fx sin tocar su texto.
            fId.m_252865_(fx);        fId.m_253211_(startY+9);
            fTitle.m_252865_(fx);     fTitle.m_253211_(startY+9+STEP);
            fDesc.m_252865_(fx);      fDesc.m_253211_(startY+9+STEP*2);
            fCategory.m_252865_(fx);  fCategory.m_253211_(startY+9+STEP*3);
            fBackground.m_252865_(fx);fBackground.m_253211_(startY+9+STEP*4);
            fRowImage.m_252865_(fx);  fRowImage.m_253211_(startY+9+STEP*5);
            fCooldown.m_252865_(fx);  fCooldown.m_253211_(startY+9+STEP*6);
        }
        // Every tab, including General, repositions its widgets here from current state.
        buildWidgets();
    }

    private EditBox makeField(int x, int y, int w, String hint, int maxLen) {
        // Caja de texto sin borde ni fondo propios.
        EditBox f = new EditBox(f_96547_, x, y, w, FIELD_H, Component.m_237119_());
        f.m_94199_(maxLen);
        // Sugerencia de ejemplo mientras el campo esta vacio.
        f.m_94167_(hint);
        f.m_94202_(0xFFD4B97A); // color del texto
        f.m_94205_(DSTheme.TEXT_DIM); // color del texto no editable
        f.m_94182_(false);      // sin borde; los fondos los pintamos a mano

        // La sugerencia solo se muestra con el campo vacio.
        f.m_94151_(text -> {
            if (text.isEmpty()) {
                f.m_94167_(hint);
            } else {
                f.m_94167_(""); // sin sugerencia mientras haya texto
            }
        });
        return f;
    }

    private void buildWidgets() {
        // buildWidgets runs after every state change (tab, toggle, scroll, save, delete), so the
        // widget set is rebuilt from scratch each time.
        m_169413_();

        int fx = lx + rListW + 8;
        int fw = rW - rListW - 14;

        // ── Lista de misiones ──────────────────────────────────────────
        DSTheme.DSButton btnNew = new DSTheme.DSButton(lx+2, ty+2, rListW-4, 11, "+ Nueva", false,
            b -> { newQuest(); buildWidgets(); });
        m_142416_(btnNew);

        DSTheme.DSButton btnUp = new DSTheme.DSButton(lx+2, ty+14, 10, 10, "^", false, b -> {
            if (questScroll > 0) { questScroll--; }
        });
        m_142416_(btnUp);

        DSTheme.DSButton btnDn = new DSTheme.DSButton(lx+2, ty+14+rListH-10, 10, 10, "v", false, b -> {
            // The scroll limit is the quest count minus the visible rows. For example, 12 quests
            // with 8 rows allows questScroll up to 4.
            int max = Math.max(0, allQuests.size() - rListH/ENTRY_H);
            if (questScroll < max) questScroll++;
        });
        m_142416_(btnDn);

        // ── Tabs (ancho uniforme repartido en el area derecha)
        String[] tabs = {"General","Tareas","Premios","Secund."};
        int tabsAreaW = rW - rListW - 8;
        // Integer division; the leftover pixels stay unused. The render method repeats this width
        // with a fixed 4, so both places need changing if tabs are added.
        int tabW = tabsAreaW / tabs.length;
        for (int i = 0; i < tabs.length; i++) {
            final int ti = i;
            m_142416_(new DSTheme.DSButton(fx+i*tabW, ty+2, tabW-2, 11, tabs[i], i==tab, b -> {
                tab = ti; buildWidgets();
            }));
        }

        // ── Contenido del tab ──────────────────────────────────────────
        if (tab == 0) buildGeneralTabWidgets(fx, fw);

        if (tab == 1) {
            m_142416_(new DSTheme.DSButton(fx, ty+18, 92, 12, "+ Añadir Tarea", false, b ->
                f_96541_.m_91152_(new TaskEditorScreen(this, null, t -> {
                    tasks.add(t); f_96541_.m_91152_(this);
                }))));
            for (int i = 0; i < tasks.size(); i++) {
                final int idx = i;
                QuestTask task = tasks.get(i);
                // Texto del boton truncado a 26 chars
                String label = task.getType().name() + ": " + task.getDescription();
                // Labels are cut to 26 chars plus "..." to fit the row button.
                if (label.length() > 26) label = label.substring(0, 26) + "...";
                // Rows sit 16 px apart from ty+34 with no scrolling, so long lists run past the
                // panel bottom.
                m_142416_(new DSTheme.DSButton(fx, ty+34+i*16, rW-rListW-28, 13, label, false, b ->
                    f_96541_.m_91152_(new TaskEditorScreen(this, task, t -> {
                        // idx is captured at build time. Every removal rebuilds the widgets, so
                        // indices stay current.
                        tasks.set(idx, t); f_96541_.m_91152_(this);
                    }))));
                m_142416_(new DSTheme.DSButton(fx+rW-rListW-26, ty+34+i*16, 12, 13, "x", false, b -> {
                    tasks.remove(idx); buildWidgets();
                }));
            }
        }

        if (tab == 2) {
            m_142416_(new DSTheme.DSButton(fx, ty+18, 100, 12, "+ Añadir Premio", false, b ->
                f_96541_.m_91152_(new RewardEditorScreen(this, null, r -> {
                    rewards.add(r); f_96541_.m_91152_(this);
                }))));
            for (int i = 0; i < rewards.size(); i++) {
                final int idx = i;
                QuestReward reward = rewards.get(i);
                // Texto largo del label truncado a 26 chars
                String label = reward.getType().name() + ": " + reward.getDisplayName();
                if (label.length() > 26) label = label.substring(0, 26) + "...";
                m_142416_(new DSTheme.DSButton(fx, ty+34+i*16, rW-rListW-28, 13, label, false, b ->
                    f_96541_.m_91152_(new RewardEditorScreen(this, reward, r -> {
                        rewards.set(idx, r); f_96541_.m_91152_(this);
                    }))));
                m_142416_(new DSTheme.DSButton(fx+rW-rListW-26, ty+34+i*16, 12, 13, "x", false, b -> {
                    rewards.remove(idx); buildWidgets();
                }));
            }
        }

        // ── Tab 4: Sub-quests ─────────────────────────────────────────
        if (tab == 3) {
            m_142416_(new DSTheme.DSButton(fx, ty+18, 110, 12, "+ Nueva Secundaria", false, b -> {
                // The millisecond timestamp gives each new sub-quest its own id within a session.
                SubQuest sq = new SubQuest("sub_" + System.currentTimeMillis(), "Nueva Secundaria", "");
                subQuests.add(sq);
                f_96541_.m_91152_(new SubQuestEditorScreen(this, sq, edited -> {}));
            }));
            for (int i = 0; i < subQuests.size(); i++) {
                final int idx = i;
                SubQuest sq = subQuests.get(i);
                String label = sq.getTitle();
                if (label.length() > 24) label = label.substring(0, 24) + "...";
                m_142416_(new DSTheme.DSButton(fx, ty+34+i*16, rW-rListW-28, 13, label, false, b ->
                    f_96541_.m_91152_(new SubQuestEditorScreen(this, sq, edited -> {}))));
                m_142416_(new DSTheme.DSButton(fx+rW-rListW-26, ty+34+i*16, 12, 13, "x", false, b -> {
                    subQuests.remove(idx); buildWidgets();
                }));
            }
        }

        // ── Guardar / Eliminar ────────────────────────────────────────
        int btnY = ty + rH - 14;
        m_142416_(new DSTheme.DSButton(lx+rListW+8,  btnY, 60, 11, "Guardar", true,  b -> saveQuest()));
        // Only an already saved or loaded quest can be deleted.
        if (!isNew)
            m_142416_(new DSTheme.DSButton(lx+rListW+72, btnY, 60, 11, "Eliminar", false, b -> deleteQuest()));

        // ── x cerrar ──────────────────────────────────────────────────
        DSTheme.DSButton btnClose = new DSTheme.DSButton(lx+rW+4, ty+2, 12, 11, "x", false,
            b -> m_7379_());
        m_142416_(btnClose);
    }

    /**
     * Posiciona los EditBox del tab General dentro del viewport scrolleable y
     * crea las filas de botones de este tab. Solo se agregan los campos que
     * caen dentro del viewport vertical para evitar clics en campos ocultos.
     */
    private void buildGeneralTabWidgets(int fx, int fw) {
        generalAreaX = fx - 2;
        generalAreaY = ty + 30;
        generalAreaW = fw + 4;
        // El area ocupa hasta casi abajo (deja espacio para guardar/eliminar y bottom edge)
        generalAreaH = (ty + rH - 18) - generalAreaY;

        // Layout RELATIVO al inicio de contenido (startY). IMPORTANTE: la variable
        // startY la definimos a continuacion para que todas las filas sigan al scroll.
        int repYRel     = 177;          // fila "repetible"
        int penYRel     = repYRel + 22; // fila "penalizacion por cancelar"
        int iconBtnYRel = penYRel + 18; // fila "elegir icono"
        // Altura de contenido = todo lo anterior + alto del boton de icono
        generalContentHeight = 12 + iconBtnYRel + 16;

        // Clamp scroll
        int maxScroll = Math.max(0, generalContentHeight - generalAreaH);
        // Re-clamped on every build because a resize can shrink the range below the current
        // offset.
        generalScroll = Math.max(0, Math.min(generalScroll, maxScroll));

        int fmtBtnW = 18;
        // Boton "Aa" de formato enriquecido al lado de Titulo/Descripcion/Categoria
        int fmtX = fx + fw - fmtBtnW;

        // startY del contenido — TODAS las filas dependen de este valor, asi
        // que con un unico scroll se mueven en bloque.
        int startYInner = generalAreaY + 12 - generalScroll;

        // Posicionar los EditBox dentro del viewport; si quedan fuera, ocultarlos.
        positionAndShow(fId,       fx, startYInner + 9);
        positionAndShow(fTitle,    fx, startYInner + 9 + STEP);
        positionAndShow(fDesc,     fx, startYInner + 9 + STEP*2);
        positionAndShow(fCategory, fx, startYInner + 9 + STEP*3);
        positionAndShow(fBackground,fx,startYInner + 9 + STEP*4);
        positionAndShow(fRowImage, fx, startYInner + 9 + STEP*5);
        positionAndShow(fCooldown, fx, startYInner + 9 + STEP*6);

        // Botones "Aa" de formato al lado de los campos enriquecibles
        // (Titulo, Descripcion y Categoria)
        addClippedButton(fmtX, startYInner + 9 + STEP,   fmtBtnW, 12, "Aa", false,
            b -> f_96541_.m_91152_(new TextFormatScreen(this, fTitle)));
        addClippedButton(fmtX, startYInner + 9 + STEP*2, fmtBtnW, 12, "Aa", false,
            b -> f_96541_.m_91152_(new TextFormatScreen(this, fDesc)));
        addClippedButton(fmtX, startYInner + 9 + STEP*3, fmtBtnW, 12, "Aa", false,
            b -> f_96541_.m_91152_(new TextFormatScreen(this, fCategory)));

        // Toggle repetible: botones [X]/[ ] que reflejan el estado actual
        int repX = fx + fw/2 + 4;
        int repY = startYInner + repYRel;
        addClippedButton(repX, repY, 88, 12,
            repeatable ? "[X] Repetible" : "[ ] Repetible", repeatable, b -> {
            repeatable = !repeatable;
            buildWidgets();
        });

        // Toggle + segundos de penalizacion por cancelar (antispam)
        int penY = startYInner + penYRel;
        addClippedButton(fx, penY, 110, 12,
            cancelPenaltyEnabled ? "[X] Penaliz. cancelar" : "[ ] Penaliz. cancelar",
            cancelPenaltyEnabled, b -> {
            cancelPenaltyEnabled = !cancelPenaltyEnabled;
            buildWidgets();
        });
        // El campo de segundos solo se muestra si la penalizacion esta activa
        if (cancelPenaltyEnabled) {
            // The seconds box goes 114 px right, past the 110 px toggle button, on the same row.
            positionAndShow(fCancelPenaltySeconds, fx + 114, penY);
        } else {
            fCancelPenaltySeconds.m_94194_(false);
        }

        // Boton "Elegir icono"
        int iconBtnY = startYInner + iconBtnYRel;
        addClippedButton(fx, iconBtnY, 78, 12, "Elegir icono", false,
            b -> f_96541_.m_91152_(new IconPickerScreen(this, currentIconItem, id -> {
                currentIconItem = id;
                f_96541_.m_91152_(this);
            })));
    }

    /** Posiciona un EditBox y lo asegura visible/invisible segun este dentro del viewport. */
    private void positionAndShow(EditBox field, int x, int y) {
        field.m_252865_(x);
        field.m_253211_(y);
        // A field counts as visible when any part of its 12 px box overlaps the viewport
        // vertically.
        boolean visible = (y + FIELD_H >= generalAreaY) && (y <= generalAreaY + generalAreaH);
        field.m_94194_(visible);
        // Fields outside the viewport are not added as widgets, so they cannot be clicked or
        // focused while hidden.
        if (visible) m_142416_(field);
    }

    /** Agrega un boton solo si cae dentro del viewport del tab General. */
    private void addClippedButton(int x, int y, int w, int h, String label, boolean sel,
                                  Button.OnPress onPress) {
        // This is the same vertical overlap test as positionAndShow, so buttons and fields appear
        // and disappear together.
        if (y + h < generalAreaY || y > generalAreaY + generalAreaH) return;
        m_142416_(new DSTheme.DSButton(x, y, w, h, label, sel, onPress));
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mx, int my, float pt) {
        // Fondo de Minecraft
        this.m_280273_(gfx);
        // Reset every frame; it is set below only while a field or label is hovered.
        tooltip = null;

        // Panel principal
        DSTheme.drawPanel(gfx, lx, ty, rW, rH);

        DSTheme.drawScreenTitle(gfx, f_96547_, lx+rW/2, ty, "Inscribir Mision");

        // ── Lista de misiones ──────────────────────────────────────────
        // Fondo panel lista
        gfx.m_280509_(lx+1, ty+1, lx+rListW-1, ty+rH-1, DSTheme.BG_PANEL);
        // Borde derecho del panel lista
        gfx.m_280509_(lx+rListW-1, ty+1, lx+rListW, ty+rH-1, DSTheme.BORDER_DIM);

        // Zona de entradas
        int maxV = rListH / ENTRY_H;
        int listY = ty+14;
        for (int i = 0; i < maxV; i++) {
            int idx = questScroll + i;
            if (idx >= allQuests.size()) break;
            Quest q  = allQuests.get(idx);
            int qy   = listY + i*ENTRY_H;
            // Selection compares by id, not by identity, because saveQuest replaces the list entry
            // with a new Quest object.
            boolean sel = editingQuest != null && q.getId().equals(editingQuest.getId());
            boolean hov = mx >= lx+12 && mx <= lx+rListW-4 && my >= qy && my <= qy+ENTRY_H;

            // Separador
            if (i > 0) gfx.m_280509_(lx+12, qy, lx+rListW-4, qy+1, DSTheme.TEXT_GHOST);

            // Fondo
            if (sel) {
                gfx.m_280509_(lx+12, qy, lx+rListW-4, qy+ENTRY_H, DSTheme.SEL_LIGHT);
            } else if (hov) {
                gfx.m_280509_(lx+12, qy, lx+rListW-4, qy+ENTRY_H, DSTheme.HOVER_LIGHT);
            }

            // Titles longer than 8 chars are cut to fit the narrow list column.
            String title = q.getTitle().length() > 8 ? q.getTitle().substring(0,8) + "…" : q.getTitle();
            gfx.m_280056_(f_96547_, title, lx+14, qy+5, sel ? DSTheme.GOLD_BRIGHT : DSTheme.TEXT_DIM, false);
        }

        // Scroll lista (mini barra)
        if (allQuests.size() > maxV) {
            // The thumb height is proportional to the visible fraction, with a minimum of 6. With
            // 8 of 12 rows shown it is 150*8/12 = 100 px.
            int sbH  = Math.max(6, rListH * maxV / allQuests.size());
            int sbY  = listY + questScroll * rListH / Math.max(1, allQuests.size());
            gfx.m_280509_(lx+rListW-4, sbY, lx+rListW-2, sbY+sbH, DSTheme.BORDER_DIM);
        }

        // ── Panel derecho: tabs + contenido ───────────────────────────
        int fx = lx + rListW + 8;
        int fw = rW - rListW - 14;

        // Linea separadora tabs
        gfx.m_280509_(fx, ty+13, lx+rW-2, ty+14, DSTheme.BORDER_DIM);
        // Acento en el tab activo; ancho uniforme entre 4 tabs, igual que en buildWidgets
        int tabsAreaW = rW - rListW - 8;
        // This must match the width computed in buildWidgets for the 4 tab buttons.
        int tabW = tabsAreaW / 4;
        gfx.m_280509_(fx + tab*tabW, ty+12, fx + tab*tabW + tabW - 2, ty+13, DSTheme.BORDER_GLOW);

        // Seccion General: clippear al viewport scrolleable y pintar labels de campos
        // proporcionalmente al ancho del panel derecho (fw = rW-rListW-14).
        if (tab == 0) {
            // Viewport scrolleable acotado al panel de contenido
            gfx.m_280509_(generalAreaX, generalAreaY, generalAreaX + generalAreaW, generalAreaY + generalAreaH, DSTheme.BG_DARK);
            // Recorte vertical para que las labels/fondos no se pinten por
            // encima/debajo del viewport cuando se scrollea
            gfx.m_280588_(generalAreaX, generalAreaY, generalAreaX + generalAreaW, generalAreaY + generalAreaH);
            // startY del contenido del tab — debe coincidir con el usado en
            // buildGeneralTabWidgets para que las labels se pinten junto a
            // las cajas correctas de cada EditBox.
            int startY = generalAreaY + 12 - generalScroll;
            int fmtBtnW = 18; // ancho del boton "Aa" que se dibuja al lado de los campos con formato
            // Anchos por campo (coincide con la distribucion que se uso al crearlos).
            int[] widths = {fw, fw-fmtBtnW-2, fw-fmtBtnW-2, fw-fmtBtnW-2, fw, fw, fw/2};
            for (int i = 0; i < FIELD_META.length; i++) {
                int fieldY = startY + i*STEP + 9; // y de la caja del campo
                boolean hov = DSTheme.drawField(gfx, mx, my, fx, fieldY,
                    widths[i], f_96547_, FIELD_META[i][0]);
                // Tooltip: hover sobre el campo o sobre su label
                if (hov || (mx >= fx && mx <= fx+widths[i] && my >= startY + i*STEP && my <= startY + i*STEP + 8)) {
                    tooltip = FIELD_META[i][1];
                }
            }

            // Label del toggle repetible se dibuja ADENTRO del boton (tiene su
            // propio label "[X]"/"[ ]"), no se necesita pintar nada aca.

            // Campo de segundos de penalizacion, solo si el toggle esta activo
            int repY = startY + 9 + STEP*6;     // misma fila que el cooldown
            int penY = repY + 22;                // fila de la penalizacion por cancelar
            int iconBtnY = penY + 18;            // boton "elegir icono"
            if (cancelPenaltyEnabled) {
                boolean hovPen = DSTheme.drawField(gfx, mx, my, fx + 114, penY, 50,
                    f_96547_, "Seg.");
                if (hovPen) tooltip = "Segundos de espera para volver a aceptar tras cancelar";
            }
            // Preview del icono elegido, al lado del boton "Elegir icono".
            // Ancho del boton "Elegir icono" = 78 + 6 px de gap.
            int previewX = fx + 84;
            // Panel pequeno estilo "slot" (cuadro oscuro con borde) que enmarca el icono
            gfx.m_280509_(previewX, iconBtnY - 1, previewX + 16, iconBtnY + 13, DSTheme.BG_DARK);
            gfx.m_280509_(previewX, iconBtnY - 1, previewX + 16, iconBtnY, DSTheme.BORDER_DIM);
            gfx.m_280509_(previewX, iconBtnY + 12, previewX + 16, iconBtnY + 13, DSTheme.BORDER_DIM);
            gfx.m_280509_(previewX, iconBtnY - 1, previewX + 1, iconBtnY + 13, DSTheme.BORDER_DIM);
            gfx.m_280509_(previewX + 15, iconBtnY - 1, previewX + 16, iconBtnY + 13, DSTheme.BORDER_DIM);
            // Null covers an empty id, one that does not parse, and one not found in the item
            // registry; the slot then shows "-".
            ItemStack previewStack = resolveIconStack(currentIconItem);
            if (previewStack != null) {
                gfx.m_280064_(previewStack, previewX, iconBtnY, 0, 0);
            } else {
                gfx.m_280056_(f_96547_, "-", previewX + 6, iconBtnY + 2, DSTheme.TEXT_HINT, false);
            }

            gfx.m_280618_();

            // Scrollbar del viewport (si la altura del contenido excede el area)
            if (generalContentHeight > generalAreaH) {
                int maxScroll = generalContentHeight - generalAreaH;
                int barX = generalAreaX + generalAreaW - 3;
                int trackH = generalAreaH;
                // Thumb example: with 245 px of content in 222 px, thumbH = 222*222/245 = 201.
                // thumbY then moves over the remaining 21 px as generalScroll goes 0..23.
                int thumbH = Math.max(10, trackH * generalAreaH / generalContentHeight);
                int thumbY = generalAreaY + (generalScroll * (trackH - thumbH)) / Math.max(1, maxScroll);
                gfx.m_280509_(barX, generalAreaY, barX + 3, generalAreaY + trackH, DSTheme.BG_DARK);
                gfx.m_280509_(barX, thumbY, barX + 3, thumbY + thumbH, DSTheme.BORDER_DIM);
            }
        }

        if (tab == 1 || tab == 2) {
            // Area del contenido: fondo oscuro
            gfx.m_280509_(fx-2, ty+16, lx+rW-4, ty+rH-15, DSTheme.BG_DARK);
        }

        // Linea separadora inferior (encima del boton guardar/eliminar)
        gfx.m_280509_(lx+1, ty+rH-16, lx+rW-1, ty+rH-15, DSTheme.BORDER_DIM);

        // Widgets
        super.m_88315_(gfx, mx, my, pt);

        // Tooltip
        DSTheme.drawTooltip(gfx, f_96547_, mx, my, f_96543_, tooltip);
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Click en entrada de lista de misiones
        int maxV = rListH / ENTRY_H;
        int listY = ty+14;
        for (int i = 0; i < maxV; i++) {
            int idx = questScroll + i;
            if (idx >= allQuests.size()) break;
            int qy = listY + i*ENTRY_H;
            if (mx >= lx+12 && mx <= lx+rListW-4 && my >= qy && my <= qy+ENTRY_H) {
                // Loading keeps the current tab, unlike newQuest.
                loadQuest(allQuests.get(idx));
                buildWidgets(); // reconstruye el panel derecho con la quest cargada
                return true;
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Scroll en lista de misiones
        if (mx >= lx && mx <= lx+rListW) {
            int max = Math.max(0, allQuests.size() - rListH/ENTRY_H);
            // A positive delta scrolls up. The result is clamped to 0..max before the int cast.
            questScroll = (int)Math.max(0, Math.min(questScroll - delta, max));
            return true;
        }
        // Scroll del tab General (area scrolleable) cuando hay mas contenido del que cabe
        if (tab == 0 && generalContentHeight > generalAreaH
            && mx >= generalAreaX && mx <= generalAreaX + generalAreaW
            && my >= generalAreaY && my <= generalAreaY + generalAreaH) {
            int maxScroll = generalContentHeight - generalAreaH;
            // Cada click de la rueda = 10px
            generalScroll = (int)Math.max(0, Math.min(generalScroll - delta * 10, maxScroll));
            buildWidgets();
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_7043_() { return false; } // no pausa el juego

    // ── Lógica ─────────────────────────────────────────────────────────

    /** Resuelve un string de item ID ("namespace:item") a un ItemStack para dibujar su icono. */
    private ItemStack resolveIconStack(String iconId) {
        if (iconId == null || iconId.isEmpty()) return null;
        ResourceLocation rl = ResourceLocation.m_135820_(iconId);
        if (rl == null) return null;
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        if (item == null) return null;
        return new ItemStack(item);
    }

    /**
     * This only resets state. Callers must run buildWidgets afterwards to refresh buttons and
     * tabs.
     */
    private void newQuest() {
        isNew = true; editingQuest = null;
        fId.m_94144_("");           fId.m_94167_("ej: mision_tutorial");
        fTitle.m_94144_("");        fTitle.m_94167_("ej: El Primer Fuego");
        fDesc.m_94144_("");         fDesc.m_94167_("texto del juramento");
        // A new quest defaults to category "General", the same fallback loadQuest uses for a null
        // category.
        fCategory.m_94144_("General");
        fBackground.m_94144_("");   fBackground.m_94167_("ej: mi_fondo.png");
        fRowImage.m_94144_("");     fRowImage.m_94167_("ej: mi_fila.png (opcional)");
        fCooldown.m_94144_("0");
        repeatable = false;
        cancelPenaltyEnabled = false;
        fCancelPenaltySeconds.m_94144_("0");
        currentIconItem = "";
        // Fresh lists, so edits never reach the lists of the quest shown before.
        tasks = new ArrayList<>(); rewards = new ArrayList<>(); subQuests = new ArrayList<>();
        tab = 0; generalScroll = 0;
    }

    /**
     * Null text values become "" ("General" for category), so EditBox never receives null.
     */
    private void loadQuest(Quest q) {
        isNew = false; editingQuest = q;
        fId.m_94144_(q.getId());
        fTitle.m_94144_(q.getTitle());
        fDesc.m_94144_(q.getDescription() != null ? q.getDescription() : "");
        fCategory.m_94144_(q.getCategory() != null ? q.getCategory() : "General");
        fBackground.m_94144_(q.getBackgroundImage() != null ? q.getBackgroundImage() : "");
        fRowImage.m_94144_(q.getRowImage() != null ? q.getRowImage() : "");
        fCooldown.m_94144_(String.valueOf(q.getCooldownTicks()));
        repeatable = q.isRepeatable();
        cancelPenaltyEnabled = q.isCancelPenaltyEnabled();
        fCancelPenaltySeconds.m_94144_(String.valueOf(q.getCancelPenaltySeconds()));
        currentIconItem = q.getIconItem() != null ? q.getIconItem() : "";
        // These are copies: add, set and remove here leave q's own lists unchanged until the quest
        // is saved.
        tasks     = new ArrayList<>(q.getTasks());
        rewards   = new ArrayList<>(q.getRewards());
        subQuests = new ArrayList<>(q.getSubQuests());
        generalScroll = 0;
    }

    private void saveQuest() {
        String id = fId.m_94155_().trim();
        // An empty id makes Guardar do nothing, with no message.
        if (id.isEmpty()) return;
        Quest q = new Quest(id, fTitle.m_94155_().trim(), fCategory.m_94155_().trim());
        q.setDescription(fDesc.m_94155_().trim());
        q.setBackgroundImage(fBackground.m_94155_().trim());
        q.setRowImage(fRowImage.m_94155_().trim());
        q.setIconItem(currentIconItem);
        q.setRepeatable(repeatable);
        // An empty cooldown or penalty field fails to parse and leaves the Quest's own default
        // value.
        try { q.setCooldownTicks(Long.parseLong(fCooldown.m_94155_())); } catch (NumberFormatException ignored) {}
        q.setCancelPenaltyEnabled(cancelPenaltyEnabled);
        try { q.setCancelPenaltySeconds(Long.parseLong(fCancelPenaltySeconds.m_94155_())); } catch (NumberFormatException ignored) {}
        q.getTasks().addAll(tasks); q.getRewards().addAll(rewards); q.getSubQuests().addAll(subQuests);

        // The quest is sent to the server, and the local list is updated right away without
        // waiting for a reply.
        QuestNetwork.CHANNEL.send(
            PacketDistributor.SERVER.noArg(),
            new PacketSaveQuest(q)
        );

        // Actualizar lista local
        boolean found = false;
        // Matching is by id. Editing the ID field of a loaded quest therefore adds a separate
        // entry instead of renaming the old one.
        for (int i = 0; i < allQuests.size(); i++) {
            if (allQuests.get(i).getId().equals(q.getId())) {
                allQuests.set(i, q);
                found = true; break;
            }
        }
        if (!found) allQuests.add(q);

        // After the first save the quest counts as existing, so the rebuild adds "Eliminar".
        isNew = false;
        editingQuest = q;
        buildWidgets();
    }

    private void deleteQuest() {
        // Nothing is sent when no saved or loaded quest is selected.
        if (editingQuest == null) return;
        QuestNetwork.CHANNEL.send(
            PacketDistributor.SERVER.noArg(),
            new PacketDeleteQuest(editingQuest.getId())
        );
        // As in saveQuest, the local list is updated right away, matching by id.
        allQuests.removeIf(q -> q.getId().equals(editingQuest.getId()));
        // The form resets to a blank new quest after the delete request is sent.
        newQuest();
        buildWidgets();
    }
}
