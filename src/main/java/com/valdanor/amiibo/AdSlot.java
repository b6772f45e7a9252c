package com.valdanor.amiibo;

/**
 * Where an ad is wanted: the slot id, the size of the space it fills and how many ads to ask for.
 */
public class AdSlot {
    private final String slotId;
    private final int width;
    private final int height;
    private final int count;

    public AdSlot(String slotId, int width, int height, int count) {
        this.slotId = slotId;
        this.width = width;
        this.height = height;
        this.count = count;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCount() {
        return count;
    }
}
