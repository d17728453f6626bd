package com.qualeza.latte.ec.mine.adapter;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

/**
 * A row of the footprint list: a day header (time, whether the whole day is ticked, edit mode) or
 * one viewed goods in t.
 */
public class MineFooterSectionBean extends SectionEntity<MultipleItemEntity> {

    private String time = "";
    private boolean isSelect = false;
    private boolean isAudit = false;

    public MineFooterSectionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MineFooterSectionBean(MultipleItemEntity entity) {
        super(entity);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isAudit() {
        return isAudit;
    }

    public void setAudit(boolean audit) {
        isAudit = audit;
    }
}
