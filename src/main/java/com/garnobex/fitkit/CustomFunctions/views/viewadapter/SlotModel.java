package com.garnobex.fitkit.CustomFunctions.views.viewadapter;

import java.util.Objects;

// One symbol of a slot reel: its drawable and the value it stands for.
public class SlotModel {
    private final int drawable;
    private final int id;

    public SlotModel(int drawable, int id) {
        this.drawable = drawable;
        this.id = id;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SlotModel)) return false;
        SlotModel other = (SlotModel) o;
        return drawable == other.drawable && id == other.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(drawable, id);
    }
}
