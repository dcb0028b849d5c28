package com.dalretor.apps.handnotes;

/**
 * One item of a checklist note: its row ID, text and status (1 open, 0 done).
 */
public class CheckList {
    private String text;
    private int checklist_status;
    private int checklist_id;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getChecklist_status() {
        return checklist_status;
    }

    public void setChecklist_status(int checklist_status) {
        this.checklist_status = checklist_status;
    }

    public int getChecklist_id() {
        return checklist_id;
    }

    public void setChecklist_id(int checklist_id) {
        this.checklist_id = checklist_id;
    }
}
