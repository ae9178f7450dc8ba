/*
 * Edits a SubQuest in a panel with three tabs: general text fields, a task list and a reward list.
 * The constructor copies the sub-quest's task and reward lists into working lists. Child task,
 * reward and text-format screens change only those copies and the edit boxes. m_7856_ centres the
 * panel and then calls buildWidgets, which clears and re-adds every widget for the current tab;
 * tab clicks and deletions call it again. Only save writes the field text and working lists back
 * into the SubQuest and hands it to onDone, so Cancel and the close button return without writing
 * anything back.
 */
package com.lansanor.questmod.client.gui;

import com.lansanor.questmod.common.data.QuestReward;
import com.lansanor.questmod.common.data.QuestTask;
import com.lansanor.questmod.common.data.SubQuest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SubQuestEditorScreen extends Screen {

    /**
     * W and H are the panel size; STEP spaces the three general fields, which sit at ty+40, ty+66
     * and ty+92.
     */
    private static final int W = 310, H = 230, STEP = 26, FIELD_H = 12;
    private final Screen parent;
    private final SubQuest subQuest;
    private final Consumer<SubQuest> onDone;
    /**
     * Top-left corner of the panel, recomputed from the screen size in m_7856_.
     */
    private int lx, ty;
    private int tab = 0;

    private EditBox fId, fTitle, fDesc;
    private boolean fieldsBuilt = false;
    private final List<QuestTask> tasks;
    private final List<QuestReward> rewards;

    public SubQuestEditorScreen(Screen parent, SubQuest subQuest, Consumer<SubQuest> onDone) {
        super(Component.m_237113_("Mision Secundaria"));
        this.parent  = parent;
        this.subQuest = subQuest;
        this.onDone  = onDone;
        // Working copies: additions, edits and deletions go here and reach the SubQuest only in
        // save.
        this.tasks   = new ArrayList<>(subQuest.getTasks());
        this.rewards = new ArrayList<>(subQuest.getRewards());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the panel; on an 854-wide screen lx = (854 - 310) / 2 = 272.
        lx = (f_96543_  - W) / 2;
        ty = (f_96544_ - H) / 2;
        int fx = lx + 8, fw = W - 16;
        int fmtBtnW = 18;

        // The boxes are created only on the first call; later calls just move them, so typed text
        // survives coming back from a child screen.
        if (!fieldsBuilt) {
            fId = makeField(fx, ty + 40 + 0 * STEP, fw, "ej: sub_warden");
            // Title and description are 274 wide instead of 294, leaving room for the 18-wide
            // format button plus a 2-pixel gap.
            fTitle = makeField(fx, ty + 40 + 1 * STEP, fw - fmtBtnW - 2, "ej: Derrotar al Warden");
            fDesc = makeField(fx, ty + 40 + 2 * STEP, fw - fmtBtnW - 2, "descripcion opcional");
            // Null properties show as empty text.
            fId.m_94144_(subQuest.getId() != null ? subQuest.getId() : "");
            fTitle.m_94144_(subQuest.getTitle() != null ? subQuest.getTitle() : "");
            fDesc.m_94144_(subQuest.getDescription() != null ? subQuest.getDescription() : "");
            fieldsBuilt = true;
        } else {
            fId.m_252865_(fx);
            fId.m_253211_(ty + 40 + 0 * STEP);
            fTitle.m_252865_(fx);
            fTitle.m_253211_(ty + 40 + 1 * STEP);
            fDesc.m_252865_(fx);
            fDesc.m_253211_(ty + 40 + 2 * STEP);
        }
        buildWidgets();
    }

    private EditBox makeField(int x, int y, int w, String hint) {
        EditBox f = new EditBox(f_96547_, x, y, w, FIELD_H, Component.m_237119_());
        f.m_94199_(512);
        f.m_94167_(hint);
        f.m_94202_(0xFFD4B97A);
        f.m_94205_(DSTheme.TEXT_DIM);
        f.m_94182_(false);
        // Show the hint suggestion only while the field is empty
        f.m_94151_(text -> f.m_94167_(text.isEmpty() ? hint : ""));
        return f;
    }

    private void buildWidgets() {
        // Everything is removed first, so each call rebuilds the widgets for the current tab; the
        // edit boxes keep their text because the same objects are re-added.
        m_169413_();
        int fx = lx + 8, fw = W - 16;

        // ── Tabs ──
        String[] tabNames = {"General", "Tareas", "Premios"};
        // With fw = 294 each tab gets 98 pixels and is drawn 96 wide.
        int tabW = fw / tabNames.length;
        for (int i = 0; i < tabNames.length; i++) {
            int ti = i;
            m_142416_(new DSTheme.DSButton(fx + i * tabW, ty + 14, tabW - 2, 11,
                    tabNames[i], ti == tab, b -> { tab = ti; buildWidgets(); }));
        }

        if (tab == 0) {
            m_142416_(fId);
            m_142416_(fTitle);
            m_142416_(fDesc);
            int fmtBtnW = 18;
            int fmtX = fx + fw - fmtBtnW;
            m_142416_(new DSTheme.DSButton(fmtX, ty + 40 + 1 * STEP, fmtBtnW, 12, "Aa", false,
                b -> f_96541_.m_91152_(new TextFormatScreen(this, fTitle))));
            m_142416_(new DSTheme.DSButton(fmtX, ty + 40 + 2 * STEP, fmtBtnW, 12, "Aa", false,
                    b -> f_96541_.m_91152_(new TextFormatScreen(this, fDesc))));

        }

        if (tab == 1) {
            m_142416_(new DSTheme.DSButton(fx, ty + 30, 110, 12, "+ Añadir Tarea", false,
                    b -> f_96541_.m_91152_(new TaskEditorScreen(this, null, t -> {
                        tasks.add(t);
                        f_96541_.m_91152_(this);
                    }))));
            for (int i = 0; i < tasks.size(); i++) {
                final int idx = i;
                QuestTask task = tasks.get(i);
                String label = task.getType().name() + ": " + task.getDescription();
                // Labels over 26 characters keep their first 26 plus an ellipsis, so a
                // 40-character label becomes 29 characters.
                if (label.length() > 26) label = label.substring(0, 26) + "...";
                m_142416_(new DSTheme.DSButton(fx, ty + 46 + i * 16, fw - 16, 13, label, false,
                        b -> f_96541_.m_91152_(new TaskEditorScreen(this, task, t -> {
                            // Replaces the entry at the captured index, not the captured object.
                            tasks.set(idx, t);
                            f_96541_.m_91152_(this);
                        }))));
                m_142416_(new DSTheme.DSButton(fx + fw - 14, ty + 46 + i * 16, 12, 13, "x", false,
                        b -> { tasks.remove(idx); buildWidgets(); }));
            }
        }

        if (tab == 2) {
            m_142416_(new DSTheme.DSButton(fx, ty + 30, 110, 12, "+ Añadir Premio", false,
                    b -> f_96541_.m_91152_(new RewardEditorScreen(this, null, r -> {
                        rewards.add(r);
                        f_96541_.m_91152_(this);
                    }))));
            for (int i = 0; i < rewards.size(); i++) {
                final int idx = i;
                QuestReward reward = rewards.get(i);
                String label = reward.getType().name() + ": " + reward.getDisplayName();
                if (label.length() > 26) label = label.substring(0, 26) + "...";
                m_142416_(new DSTheme.DSButton(fx, ty + 46 + i * 16, fw - 16, 13, label, false,
                        b -> f_96541_.m_91152_(new RewardEditorScreen(this, reward, r -> {
                            rewards.set(idx, r);
                            f_96541_.m_91152_(this);
                        }))));
                m_142416_(new DSTheme.DSButton(fx + fw - 14, ty + 46 + i * 16, 12, 13, "x", false,
                        b -> { rewards.remove(idx); buildWidgets(); }));
            }
        }

        // The bottom button row sits below the separator drawn at ty+H-18.
        int btnY = ty + H - 16;
        m_142416_(new DSTheme.DSButton(fx, btnY, 60, 12, "Guardar", true, b -> save()));
        m_142416_(new DSTheme.DSButton(fx + 64, btnY, 60, 12, "Cancelar", false, b -> f_96541_.m_91152_(parent)));
        // Close button just outside the panel's right edge; like Cancel it returns to parent
        // without saving.
        m_142416_(new DSTheme.DSButton(lx + W + 4, ty + 2, 12, 11, "x", false, b -> f_96541_.m_91152_(parent)));
    }

    private void save() {
        String id = fId.m_94155_().trim();
        // A blank id keeps the existing id, while title and description are always overwritten,
        // possibly with empty text.
        if (!id.isEmpty()) subQuest.setId(id);
        subQuest.setTitle(fTitle.m_94155_().trim());
        subQuest.setDescription(fDesc.m_94155_().trim());
        // The SubQuest's own lists are cleared and refilled rather than replaced, then the same
        // object goes to onDone before returning to parent.
        subQuest.getTasks().clear();
        subQuest.getTasks().addAll(tasks);
        subQuest.getRewards().clear();
        subQuest.getRewards().addAll(rewards);
        onDone.accept(subQuest);
        f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Backgrounds and field labels are drawn before super renders the widgets, so the widgets
        // appear on top.
        m_280273_(g);
        DSTheme.drawPanel(g, lx, ty, W, H);
        DSTheme.drawScreenTitle(g, f_96547_, lx + W / 2, ty, "Mision Secundaria");
        g.m_280509_(lx + 8, ty + 25, lx + W - 8, ty + 26, DSTheme.BORDER_DIM);
        g.m_280509_(lx + 6, ty + 27, lx + W - 6, ty + H - 18, DSTheme.BG_DARK);

        int fx = lx + 8, fw = W - 16;

        if (tab == 0) {
            int fmtBtnW = 18;
            String[] labels = {"ID unico", "Titulo", "Descripcion"};
            // These widths match the ones given to makeField, so each label frame fits its edit
            // box.
            int[] widths = {fw, fw - fmtBtnW - 2, fw - fmtBtnW - 2};
            for (int i = 0; i < labels.length; i++) {
                int labelY = ty + 40 + i * STEP;
                DSTheme.drawField(g, mx, my, fx, labelY, widths[i], f_96547_, labels[i]);
            }
        }

        g.m_280509_(lx + 1, ty + H - 18, lx + W - 1, ty + H - 17, DSTheme.BORDER_DIM);
        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
