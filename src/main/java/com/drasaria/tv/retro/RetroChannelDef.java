/*
 * Immutable value holding one retro channel's number, key, label and search query. Equality,
 * hashing and the readable string all cover every one of the four fields, so two definitions with
 * the same contents are interchangeable as map keys or set members.
 */
package com.drasaria.tv.retro;

public final class RetroChannelDef {
    public final String key;
    public final String label;
    public final int num;
    public final String query;

    /**
     * Takes num first, so callers pass (number, key, label, query).
     */
    public RetroChannelDef(int num, String key, String label, String query) {
        this.key = key;
        this.label = label;
        this.query = query;
        this.num = num;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RetroChannelDef)) {
            return false;
        }
        RetroChannelDef $this$equals = (RetroChannelDef) other;
        // Equal only if all four fields match; a null key, label or query throws
        // NullPointerException here.
        return this.key.equals($this$equals.key) && this.label.equals($this$equals.label) && this.query.equals($this$equals.query) && this.num == $this$equals.num;
    }

    @Override
    public final int hashCode() {
        // Folds key, label, query, then num with factor 31. Since num is added last, two
        // definitions differing only by 1 in num hash 1 apart.
        return ((this.key.hashCode() * 31 + this.label.hashCode()) * 31 + this.query.hashCode()) * 31 + this.num;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("RetroChannelDef(key=");
        stringBuilder.append(this.key);
        stringBuilder.append(", label=");
        stringBuilder.append(this.label);
        stringBuilder.append(", query=");
        stringBuilder.append(this.query);
        stringBuilder.append(", num=");
        stringBuilder.append(this.num);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
